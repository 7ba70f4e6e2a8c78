/*
 * Daemon loop that, every 5 seconds until boot completion succeeds or the thread is interrupted,
 * queues a FROM_BOOT_COMPLET login request whenever PCLoginJob says the server must be connected.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.app.PCLoginJob;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.logonoff.LogOnOffVO;

public class BootReloginThread extends BaseThread{

    private static final String TAG = BootReloginThread.class.getSimpleName();

    public BootReloginThread(PCApplication app) {
        super(app);
        setDaemon(true);
    }

    @Override
    public void run() {

        PCLog.d(TAG, "start");
        try {

            while (!Thread.currentThread().isInterrupted() && !pcApplication.getBootCompleteSuccess()) {

                if (PCLoginJob.needToConnectServer(pcApplication)) {
                    try {
                        // With needLock true, this call can block until the consumer signals the
                        // request, so the next check waits for that login.
                        pcApplication.getLogOnOffQueue().enqueue(new LogOnOffVO(LogOnOffVO.FROM_BOOT_COMPLET), true);
                    } catch (Exception e) {
                        PCLog.e(TAG, e.getMessage());
                    }
                }
                
                // An interrupt here throws and ends the loop.
                Thread.sleep(5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        PCLog.d(TAG, "end");

    }

}
