package com.zenrovel.csapp.base.thread;

import android.content.Intent;
import android.content.IntentFilter;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.broadcast.ScreenReceiver;

/**
 * Starts and stops the application's worker threads and the screen on/off receiver. Every thread,
 * queue and receiver reference lives on PCApplication, so this class holds no state of its own.
 */
public class ThreadUtil {

    /**
     * debug 문자열
     */
    private final static String TAG = ThreadUtil.class.getSimpleName();

    /**
     * Application
     */
    private PCApplication pcApplication;

    /**
     * Constructor
     *
     * @param pcApplication Application
     */
    public ThreadUtil(PCApplication pcApplication) {
        this.pcApplication = pcApplication;
    }

    /**
     * 모든 Thread 구동
     */
    public synchronized void allThreadStart(int action) {
        // One try covers every start step. If an earlier step throws, the later threads and the
        // screen receiver are not started, and the exception is only printed.
        try {
            // Notification Center의 Default Handler를 동작함
            pcApplication.setUiNotiCenterThread(new UINotiCenterThread(pcApplication));
            pcApplication.getUiNotiCenterThread().start();

            // Message Queue 생성 및 데이터 송수신 Thread 생성
            pcApplication.setS2ChatQueue(new BaseQueue(20));
            pcApplication.setH2SendThread(new H2SendThread(pcApplication));
            pcApplication.getH2SendThread().start();

            pcApplication.setH2RecvThread(new H2RecvThread(pcApplication));
            pcApplication.getH2RecvThread().start();

            // 화면 On Off 감지 Receiver 생성
            startScreenReceiver();

        } catch (Exception e) {
            e.printStackTrace();
        }
        PCLog.d(TAG, "allThreadStart end");
    }

    /**
     * 모든 Thread 종료
     */
    public synchronized void allThreadStop(int action) {
        // All four references are read before any is interrupted. Each stop step has its own try,
        // so a failure in one does not skip the others.
        H2RecvThread h2RecvThread = pcApplication.getH2RecvThread();
        H2SendThread h2SendThread = pcApplication.getH2SendThread();
        UINotiCenterThread uiNotiCenterThread = pcApplication.getUiNotiCenterThread();
        LogOnOffThread logOnOffThread = pcApplication.getLogOnOffThread();

        try {
            // This thread is interrupted without an isAlive check. Interrupting a thread that has
            // already finished has no effect.
            if (h2RecvThread != null) {
                h2RecvThread.interrupt();
            }
        } catch (Exception e) {}

        try {
            if (h2SendThread != null && h2SendThread.isAlive()) {
                h2SendThread.interrupt();
            }
        } catch (Exception e) {}

        try {
            if (uiNotiCenterThread != null) {
                if (uiNotiCenterThread.isAlive()) {
                    uiNotiCenterThread.interrupt();
                }
            }
        } catch (Exception e) {}

        try {
            if (logOnOffThread != null) {
                if (logOnOffThread.isAlive()) {
                    logOnOffThread.interrupt();
                    // The log on/off queue is cleared only when its thread was still alive.
                    pcApplication.setLogOnOffQueue(null);
                }
            }
        } catch (Exception e) {}

        // This call re-enters the same monitor; Java monitors are reentrant, so it does not block.
        startStopBootReloginThread(false);

        // This step is outside any try. An exception from unregistering reaches the caller.
        stopScreenReceiver();
        PCLog.d(TAG,"allThreadStop end");
    }

    /**
     * 로그인/로그오프 Thread 구동
     */
    public void startLogOnOffQueueThread() {
        // The queue is stored before the thread is created and started. Each call replaces both
        // stored references; this method does not stop a thread created by an earlier call.
        pcApplication.setLogOnOffQueue(new LogOnOffQueue(20));
        pcApplication.setLogOnOffThread(new LogOnOffThread(pcApplication));
        pcApplication.getLogOnOffThread().start();
    }

    /**
     * 서버 재접속 thread start or stop
     *
     * @param startFlag thread start / stop 여부 ( true : start, false : stop )
     */
    public synchronized void startStopBootReloginThread(boolean startFlag) {
        // Synchronized, so starting and stopping the relogin thread cannot interleave.
        if (startFlag) {
            startBootReloginThread();
        } else {
            stopBootReloginThread();
        }
    }

    /**
     * 서버 재접속 thread start
     */
    private void startBootReloginThread() {
        // A previous thread that is still alive is interrupted, which ends its loop, before its
        // replacement is stored and started.
        BootReloginThread bootReloginThread = pcApplication.getBootReloginThread();
        if (bootReloginThread != null) {
            if (bootReloginThread.isAlive()) {
                bootReloginThread.interrupt();
            }
        }
        pcApplication.setBootReloginThread(new BootReloginThread(pcApplication));
        pcApplication.getBootReloginThread().start();
    }

    /**
     * 서버 재접속 thread stop
     */
    private void stopBootReloginThread() {
        BootReloginThread bootReloginThread = pcApplication.getBootReloginThread();
        if (bootReloginThread != null) {
            try {
                if (bootReloginThread.isAlive()) {
                    bootReloginThread.interrupt();
                    // The reference is cleared only when the thread was alive. A thread that has
                    // already finished stays stored.
                    pcApplication.setBootReloginThread(null);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 화면 On Off 감지 Receiver 생성 및 BroadcastReceiver 등록
     */
    public void startScreenReceiver() {
        // Each call stores a new receiver. stopScreenReceiver unregisters only the stored
        // instance, so each start should be paired with a stop.
        pcApplication.setScreenReceiver(new ScreenReceiver());

        // 정의된 액션 타입을 IntentFilter에 등록
        // ACTION_SCREEN_ON: 화면이 켜졌을 때
        // ACTION_SCREEN_OFF: 화면이 꺼졌을 때
        // ACTION_USER_PRESENT: 사용자가 화면을 해제했을 때
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // BroadcastReceiver 등록
        pcApplication.registerReceiver(pcApplication.getScreenReceiver(), filter);
    }

    /**
     * 화면 On Off 감지 Receiver 해제
     */
    public void stopScreenReceiver() {
        // The null check makes a second stop do nothing. The reference is cleared only after
        // unregistering succeeds.
        if (pcApplication.getScreenReceiver() != null) {
            pcApplication.unregisterReceiver(pcApplication.getScreenReceiver());
            pcApplication.setScreenReceiver(null);
        }
    }

}
