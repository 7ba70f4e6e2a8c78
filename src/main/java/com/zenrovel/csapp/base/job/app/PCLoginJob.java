/*
 * Runs the login sequence for two cases, entry and return to foreground, and offers static checks
 * that decide when to connect, go to background or come back. doLogin picks one of two private
 * routines by action code. Both require valid citizen info, refresh server info from the 1.0
 * server when the chat time check fails, request bill data from the 2.0 server, start threads, and
 * set the H2 connect state to connected. The static checks each pair valid citizen info with a
 * test of the H2 connect state, which PCLogoutJob moves back to before-connect or
 * background-sleep.
 */
package com.zenrovel.csapp.base.job.app;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H1LoginJob;
import com.zenrovel.csapp.base.job.http.H2PoolingJob;
import com.zenrovel.csapp.base.job.noti.NtBadgerRunnable;
import com.zenrovel.csapp.base.job.record.BaseRecordJob;
import com.zenrovel.csapp.base.thread.ThreadUtil;
import com.zenrovel.csapp.base.util.FileUtil;
import com.zenrovel.csapp.base.vo.noti.NotiFacade;
import com.zenrovel.csapp.base.vo.noti.NotiObserverVO;

public class PCLoginJob extends BaseRecordJob {
	
	private static String TAG = "PCLoginJob";
	
	/**
	 * These action codes go to doLogin and are also passed on to ThreadUtil.allThreadStart, so the
	 * thread set started depends on which one is used.
	 */
	public final static int BRLOGINJOBFOR_ENTRY = 100;
	public final static int BRLOGINJOBFOR_GOFORGROUND = 103;

	public PCLoginJob(PCApplication pcApplication) {
		super(pcApplication);
	}

	/**
	 * 返回值：1--成功，2--失败或未知动作，5--没有有效的民众信息
	 */
	public int doLogin(int entryAction) {
		// Defaults to 2, so an action code other than 100 or 103 returns failure without doing any
		// work.
		int result = 2;
		if(entryAction == BRLOGINJOBFOR_ENTRY) {
			result = doLoginForEntry();
		} else if(entryAction == BRLOGINJOBFOR_GOFORGROUND) {
			result = doLoginForGoForground();
		}		
		return result;
	}
	
	/**
	 * 在Login时候执行所有数据获取、处理动作(由Entry画面进入)
	 * 
	 * @return 1--成功，2--失败，5--没有有效的民众信息，其他--聊天mst数据获取结果
	 */
	private int doLoginForEntry() {
		int result = 2;
		try {
			// 如果登陆时民众值为无效值，不能进行初始登陆处理，不能登陆
			if(citizenInfo.hasValidCitizenInfo()) {			
				// 检查是否有有效的server host（聊天、连接等信息），如果没有，需要先从1.0服务端取得
				if(!(pcApplication.getChatInfo()).checkChatTimeValid()) {
					// Server info is refreshed before any 2.0 request in this method, and its
					// outcome is not examined, so the chat mst request runs either way.
					H1LoginJob actionLogin = new H1LoginJob(pcApplication);
					actionLogin.doReceiveServerInfo();
				}				
				/**
				 * 从2.0获取所有聊天对话mst数据
				 */	
				result = (new H2PoolingJob(pcApplication)).doRequestChatMstList();
				// Only a result of 1 goes on; any other value from the chat mst request, for
				// example 3, is returned unchanged, which is why the doc lists other results.
				if(result == 1) {
					/**
					 * 从2.0获取所有账单数据
					 */	
					(new H2PoolingJob(pcApplication)).doRequestBillList();
					/**
					 * 清除通知栏
					 */					
					(new NotiFacade(pcApplication)).doClearNotificationAll();
					/**
					 * 2.0服务器请求新账单信息
					 */
					(new H2PoolingJob(pcApplication)).doRequestNewBill();
					/**
					 * 按登录动作需求，开始所有线程
					 */			
					ThreadUtil threadUtil = new ThreadUtil(pcApplication);
					// Threads start before the state becomes connected, so they run briefly while
					// the state still holds its earlier value.
					threadUtil.allThreadStart(BRLOGINJOBFOR_ENTRY);		
					/**
					 * 设置2.0服务器连接状态为已登陆（10）
					 */
					pcApplication.setH2ConnectState(PCApplication.H2CONNECT_STATE_CONNECT);	
					/**
					 * 标记启动完成
					 */				
					if(!pcApplication.getBootCompleteSuccess()) {
						// The flag only moves from false to true; later logins leave it set.
						pcApplication.setBootCompleteSuccess(true);
					}
					/***
					 * 通知处理器
					 */
					NtBadgerRunnable runnable = new NtBadgerRunnable(pcApplication);
					// The same runnable is registered as the observer for NOTI04 and also posted
					// once right away on the default handler.
					NotiObserverVO notiObserverVO = new NotiObserverVO(TAG, "NOTI04", runnable);			
					pcApplication.getNotiCenter().addObserver(notiObserverVO);
					pcApplication.getNotiCenter().getDefaultHandler().post(runnable);
					/**
					 * 创建本地默认文件目录
					 */
					FileUtil.doMakeDefaultDir();
					// Set only after every step has finished; an exception in a later step leaves
					// earlier effects such as started threads or the connected state in place, yet
					// the method returns 2.
					result = 1;
				}					
			} else {
				/**
				 * 没有有效的民众信息
				 */
				result = 5;
			}
		} catch(Exception e) {
			// Any exception, including one thrown by the citizen info check, is logged and turned
			// into 2.
			e.printStackTrace();
			result = 2;
		}				
		return result;
	}
	
	/**
	 * 由背景后回到前台时的登陆处理
	 * 
	 * @return 1--成功，2--失败，5--没有有效的民众信息
	 */
	private int doLoginForGoForground() {
		// Unlike the entry path, this one makes no chat mst request, clears no notifications,
		// registers no observer and makes no directory, so success does not rest on any server
		// answer.
		int result = 2;
		try {
			// 如果登陆时民众值为无效值，不能进行登陆处理
			if(citizenInfo.hasValidCitizenInfo()) {			
				// 检查是否有有效的server host（聊天、连接等信息），如果没有，需要先从1.0服务端取得
				if(!(pcApplication.getChatInfo()).checkChatTimeValid()) {
					H1LoginJob actionLogin = new H1LoginJob(pcApplication);
					actionLogin.doReceiveServerInfo();
				}	
				/**
				 * 从2.0获取所有账单数据
				 */	
				(new H2PoolingJob(pcApplication)).doRequestBillList();
				/**
				 * 2.0服务器请求新账单信息
				 */
				(new H2PoolingJob(pcApplication)).doRequestNewBill();
				/**
				 * 按登录动作需求，开始所有线程
				 */			
				ThreadUtil threadUtil = new ThreadUtil(pcApplication);
				threadUtil.allThreadStart(BRLOGINJOBFOR_GOFORGROUND);	
				/**
				 * 设置2.0服务器连接状态为已登陆（10）
				 */
				pcApplication.setH2ConnectState(PCApplication.H2CONNECT_STATE_CONNECT);	
				/**
				 * 标记启动完成
				 */				
				if(!pcApplication.getBootCompleteSuccess()) {
					pcApplication.setBootCompleteSuccess(true);
				}
				// Returns 1 whatever the bill requests produced; nothing they return is examined.
				result = 1;					
			} else {
				/**
				 * 没有有效的民众信息
				 */
				result = 5;
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = 2;
		}				
		return result;
	}	

	/**
	 * 判断是否需要连接服务器
	 *    有有效的民众信息
	 *    没有连接上（-1）
	 * 
	 * @param pcApplication
	 */
	public static boolean needToConnectServer(PCApplication pcApplication) {

			// Background-sleep gives false here, unlike the push variant below, so a backgrounded
			// app is not treated as needing a fresh connect.
			if(pcApplication.getCitizenInfo().hasValidCitizenInfo()
			&& pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_BEFORE_CONNECT) {
			return true;
		}
		return false;
	}
	
	/**
	 * 当GCM Push发生时，根据状态判断是否需要重新连接
	 * （未连接（-1）或背景后（12））
	 * @param pcApplication
	 * @return
	 */
	public static boolean needToConnectServerWhenGetGCMPush(PCApplication pcApplication) {
		// Accepts two states: before-connect and background-sleep; connected gives false, so a
		// push while connected triggers no reconnect.
		if(pcApplication.getCitizenInfo().hasValidCitizenInfo() 
		&& (pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_BEFORE_CONNECT || pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_BACKGROUND_SLEEP)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查是否有需要送出 go background 信号的必要
	 *    有有效的民众信息
	 *    2.0服务器处于已登陆的状态（10）
	 * @param pcApplication
	 * @return
	 */
	public static boolean needSendGoBackGround(PCApplication pcApplication) {
		// PCLogoutJob uses this check, so the background switch happens only from the connected
		// state.
		if(pcApplication.getCitizenInfo().hasValidCitizenInfo() 
		&& pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_CONNECT) {
			return true;
		}	
		return false;
	}

	/**
	 * 检查是否有需要送出 goforeground 信号的必要
	 *    有有效的民众信息
	 *    2.0服务器处于背景后的状态（12）
	 * @param pcApplication
	 * @return
	 */
	public static boolean needSendGoForGround(PCApplication pcApplication) {
		// True only in background-sleep, the state that doLogoutGoBackground sets.
		if(pcApplication.getCitizenInfo().hasValidCitizenInfo() 
		&& pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_BACKGROUND_SLEEP) {
			return true;
		}	
		return false;
	}	
}
