/*
 * Runs a login in the background only when no other login is flagged as in progress. It queues a
 * log-on request marked as coming from the main screen or from a return to the foreground,
 * whichever PCLoginJob check passes first, and then reads the request's result. The in-progress
 * flag is cleared in onPostExecute.
 */
package com.zenrovel.csapp.base.asynctask;

import android.os.AsyncTask;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.app.PCLoginJob;
import com.zenrovel.csapp.base.network.record.BaseRecord;
import com.zenrovel.csapp.base.thread.LogOnOffQueue;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.base.vo.logonoff.LogOnOffVO;

public class LoginTask extends AsyncTask<Void, Void, Integer>
{
	private PCApplication pcApplication;
	private CitizenVO	citizenInfo;

	public LoginTask(PCApplication pcApplication)
	{
		this.pcApplication = pcApplication;
		citizenInfo = pcApplication.getCitizenInfo();
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		// Stays 1 when a login is already running, when neither check asks for one, or when an
		// exception is caught.
		int result = 1;

		LogOnOffVO logOnOffVo = null;
		LogOnOffQueue logOnOffQueue = null;

		try
		{
			if (!citizenInfo.getNowLoginProcess())
			{
				citizenInfo.setNowLoginProcess(true);

				if (PCLoginJob.needToConnectServer(pcApplication))
				{
					logOnOffVo = new LogOnOffVO(LogOnOffVO.FROM_MAIN);
				}
				else if (PCLoginJob.needSendGoForGround(pcApplication))
				{
					logOnOffVo = new LogOnOffVO(LogOnOffVO.FROM_BACKTOFORGROUND);
				}

				if (logOnOffVo != null)
				{
					logOnOffQueue = pcApplication.getLogOnOffQueue();
					// Removes any earlier pending requests before this one is added.
					logOnOffQueue.clearQueue();

					// blocks until the queued log-on/off request has been processed
					logOnOffVo.setLockVo(new BaseRecord.RecordLockVO());
					logOnOffQueue.enqueue(logOnOffVo, true);

					result = logOnOffVo.getLoginResult();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Runs on the UI thread after every run, including runs that skipped the login or caught
		// an exception.
		citizenInfo.setNowLoginProcess(false);
	}
}
