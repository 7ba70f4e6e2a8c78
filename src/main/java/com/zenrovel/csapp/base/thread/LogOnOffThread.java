/*
 * Single consumer of the log-on/off queue that turns each LogOnOffVO into a login, a foreground
 * login or a background logout according to its action kind. Logins store their result code in the
 * VO and then release the producer through sendSignal, so a producer that queued with a lock can
 * read the outcome. GCM, back-to-foreground and main requests are skipped when the H2 state is
 * already CONNECT.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.app.PCLoginJob;
import com.zenrovel.csapp.base.job.app.PCLogoutJob;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.logonoff.LogOnOffVO;

public class LogOnOffThread extends BaseThread {
	private static final String TAG = LogOnOffThread.class.getSimpleName();

	private BaseQueue onOffQueue;

	public LogOnOffThread(PCApplication pcApplication) {
		super(pcApplication);
		onOffQueue = this.pcApplication.getLogOnOffQueue();
		setDaemon(true);
	}

	@Override
	public void run() {
		PCLog.d(TAG, "start----------------------");

		LogOnOffVO vo;

		try {
			while (!Thread.currentThread().isInterrupted()) {
				// Blocks until a request arrives; an interrupt here throws and ends the loop
				// through the outer catch.
				vo = (LogOnOffVO) onOffQueue.dequeue(0);


				if( vo.getActionKind()==LogOnOffVO.FROM_BOOT_COMPLET) {
					if (PCLoginJob.needToConnectServer(pcApplication)) {
						this.goMainLogin(vo);
					} else  {
						new ThreadUtil(pcApplication).startStopBootReloginThread(false);
					}
				} else if( vo.getActionKind()==LogOnOffVO.FROM_GCM) {

					if( pcApplication.getH2ConnectState()!=PCApplication.H2CONNECT_STATE_CONNECT &&
						PCLoginJob.needToConnectServerWhenGetGCMPush(pcApplication)) {
						goForground(vo);
					}

				} else if( vo.getActionKind()==LogOnOffVO.FROM_BACKTOFORGROUND) {

					if ( pcApplication.getH2ConnectState()!=PCApplication.H2CONNECT_STATE_CONNECT &&
						 PCLoginJob.needSendGoForGround(pcApplication)) {
						goForground(vo);
					}

				} else if( vo.getActionKind()==LogOnOffVO.FROM_MAIN) {
					if( pcApplication.getH2ConnectState()!=PCApplication.H2CONNECT_STATE_CONNECT) {
						goMainLogin(vo);
					}

				} else if( vo.getActionKind()==LogOnOffVO.FROM_SCREEN_OFF) {
					PCLog.d(TAG, "has one ui state LogOnOffVO.FROM_SCREEN_OFF");
					// Screen-off requests log out only when PCLoginJob says a background logout is
					// due, and they store no result.
					goBackground();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PCLog.d(TAG, "end");
	}

	private void goBackground() {
			 PCLog.d(TAG, "goBackground() start");

			 try {
				 if (PCLoginJob.needSendGoBackGround(pcApplication)) {
						 new PCLogoutJob(pcApplication).doLogout(PCLogoutJob.BRLOGOUT_ACTION_GOBACKGROUND);
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }

			 PCLog.d(TAG, "goBackground() end");

	}
	
	private void goMainLogin(LogOnOffVO vo) {
		PCLoginJob job = new PCLoginJob(pcApplication);
		try {
			int rt = 0;
			try {
				rt = job.doLogin(PCLoginJob.BRLOGINJOBFOR_ENTRY);
			} catch (Exception e) {
				// An exception counts as result 3, the same value goForground starts from, so the
				// VO always gets a code.
				rt = 3;
				e.printStackTrace();
			}

			try {
				vo.setLoginResult(rt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {

			// This runs in finally so the producer is released even if storing the result throws.
			sendSignal(vo);
			
		}
	}
	
	// 연결 상태가 12이면 103, 아니면 100으로 로그인한다.
	private int checkLoginState() {
		if (pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_BACKGROUND_SLEEP) {
			return PCLoginJob.BRLOGINJOBFOR_GOFORGROUND;
		} else {
			return PCLoginJob.BRLOGINJOBFOR_ENTRY;
		}		
	}

	private void goForground(LogOnOffVO vo) {
		 int rt;
		 // checkLoginState returns only ENTRY or GOFORGROUND, so the check below always passes and
		 // doLogin runs; rt stays 3 only if doLogin throws.
		 int loginAction = checkLoginState();
		 PCLoginJob job = new PCLoginJob(pcApplication);
		
		 try {

			rt = 3;

			 if (loginAction == PCLoginJob.BRLOGINJOBFOR_ENTRY ||
	     			 loginAction == PCLoginJob.BRLOGINJOBFOR_GOFORGROUND) {
				 try {
					 rt = job.doLogin(loginAction);
				 } catch (Exception e) {
					 rt = 3;
					 e.printStackTrace();
				 }
			 }

			 try {
				 vo.setLoginResult(rt);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		} finally {
			sendSignal(vo);
		}
	}
	
	/**
	 * Only requests that carry a lock need a signal, because the producer is blocked in lock()
	 * until then.
	 */
	private void sendSignal(LogOnOffVO vo) {
		if( vo.getLockVo()!=null) {
			try {
				// The lock remembers a signal that comes before the enqueuing thread reaches lock(),
				// so this pause only delays the release.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			vo.getLockVo().signal();
		}
	}
}
