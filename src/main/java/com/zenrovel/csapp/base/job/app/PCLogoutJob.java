/*
 * Takes the app out of the connected state, either fully (state before-connect) or into background
 * sleep, and stops threads with the matching action code. The background path acts only when
 * PCLoginJob.needSendGoBackGround allows it.
 */
package com.zenrovel.csapp.base.job.app;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.record.BaseRecordJob;
import com.zenrovel.csapp.base.thread.ThreadUtil;
import com.zenrovel.csapp.base.util.PCLog;

public class PCLogoutJob extends BaseRecordJob {
	
	private static String TAG = "PCLoginJob";

	/**
	 * Passed on to ThreadUtil.allThreadStop, so the thread set stopped depends on the action.
	 */
	public final static int BRLOGOUT_ACTION_NORMAL = 10;
	public final static int BRLOGOUT_ACTION_GOBACKGROUND = 13;
	
	public PCLogoutJob(PCApplication pcApplication) {
		super(pcApplication);
	}

	/**
	 * Any other action code is ignored without error.
	 */
	public void doLogout(int logoutAction) {
		if(logoutAction == BRLOGOUT_ACTION_NORMAL) {
			doLogoutForNormal();
		} else if(logoutAction == BRLOGOUT_ACTION_GOBACKGROUND){
			doLogoutGoBackground();
		}
	}
	/**
	 * 正常的logout操作：将2.0服务器连接状态设定为未登陆状态/关闭所有运行线程
	 */
	private void doLogoutForNormal() {
		// The state changes before threads stop, so a running thread that reads the state sees
		// before-connect while stopping. Exceptions are only logged.
		try {
			/**
			 * 将2.0服务器连接状态设定为未登陆状态（-1）
			 */
			pcApplication.setH2ConnectState(PCApplication.H2CONNECT_STATE_BEFORE_CONNECT);
			/**
			 * 按logout动作需求，停止所有线程
			 */
			ThreadUtil  threadUtil = new ThreadUtil(pcApplication);
			threadUtil.allThreadStop(BRLOGOUT_ACTION_NORMAL);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Background--logout操作：将2.0服务器连接状态设定为背景后状态/停止所有线程
	 */
	private void doLogoutGoBackground() {
		PCLog.d("doLogoutGoBackground", "state change start");
		try {
			// With invalid citizen info or a state other than connected, the state does not change
			// and no thread is stopped; only the two log lines appear.
			if(PCLoginJob.needSendGoBackGround(pcApplication)) {
				/**
				 * 将2.0服务器连接状态设定为背景后（12）
				 */			
				pcApplication.setH2ConnectState(PCApplication.H2CONNECT_STATE_BACKGROUND_SLEEP);
				/**
				 * 停止所有线程
				 */
				ThreadUtil  threadUtil = new ThreadUtil(pcApplication);
				threadUtil.allThreadStop(BRLOGOUT_ACTION_GOBACKGROUND);
			}
			
			PCLog.d("doLogoutGoBackground", "state change  end");
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}

}
