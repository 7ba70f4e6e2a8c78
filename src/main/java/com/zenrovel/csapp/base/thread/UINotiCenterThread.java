package com.zenrovel.csapp.base.thread;

import android.os.Handler;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.noti.NotiObserverVO;

/**
 * 명      칭 : UINotiCenterThread
 * 기      능 : 등록된 Queue에 담겨진 메시지를 Handler에 notify 하는 일을 수행하는
 * Thread 클래스
 */
public class UINotiCenterThread extends BaseThread {

    /**
     * debug 문자열
     */
    private final static String TAG = UINotiCenterThread.class.getSimpleName();

    /**
     * 내부 기능
     * Daemon Thread로 생성한다.
     * Thread는 Interrupted 되기 전까지 계속 동작한다.
     */
    public UINotiCenterThread(PCApplication pcApplication) {
        // As a daemon thread, it does not keep the process alive by itself.
        super(pcApplication);
        setDaemon(true);
    }

    /**
     * 실제 Thread 구현 Code 부분
     */
    @Override
    public void run() {
        PCLog.d(TAG, "notification thread ------------> start");

        // The queue and handler are read once, at start. Replacing them on the notification center
        // later does not affect a thread that is already running.
        try {
            /* Thread는 Interrupted 되기 전까지 계속 수행 */
            BaseQueue notiQueue = pcApplication.getNotiCenter().getNotiQueue();
            Handler handler = pcApplication.getNotiCenter().getDefaultHandler();

            // The loop ends only when the interrupt flag is set or dequeue throws. A null result
            // is skipped and the loop waits again.
            while (!Thread.currentThread().isInterrupted()) {
                NotiObserverVO notiObserverVO = (NotiObserverVO) notiQueue.dequeue(0);
                PCLog.d(TAG, "notification thread ------------>deQueue start");
                if (notiObserverVO != null) {
                    /* 이벤트 Callback 수행 */
                    notiObserverVO.notify(handler);
                }
                PCLog.d(TAG, "notification thread ------------>deQueue end");
            }
        } catch (InterruptedException e) {
            // An interrupt ends the thread here, and the interrupt flag is not restored.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PCLog.d(TAG, "notification thread ------------> stoped");
        }
    }

}
