/*
 * Base for transaction processes: it keeps the request list, response, result, cancel flag and
 * reported-status state, and checks the timeout against an MTimer tick count. initTimer stores the
 * timer and the timeout, and initTran resets the status and computes the end tick. isTimeout then
 * compares the current tick with that end. CancelTrans sets cancelFlag and close clears it.
 */
package com.pax.poslink;

import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ProcessBase
{
	protected ProcessTransResult transResult = new ProcessTransResult();
	protected int timeOut = -1;
	private MTimer timer = null;
	protected int end = -1;
	protected ArrayList<String> requestsList = new ArrayList<String>();
	protected String response = "";
	protected int cancelFlag = 0;
	protected int reportedStatus = 0;
	protected int reportedStatusFlag = -1;
	protected Log m_log = new Log();

	public ProcessTransResult getTransResult()
	{
		return transResult;
	}

	public void setTransResult(ProcessTransResult sTransResult)
	{
		transResult = sTransResult;
	}

	public void initTimer(MTimer mtimer, int iTimeOut)
	{
		this.timer = mtimer;
		this.timeOut = iTimeOut;
	}

	/**
	 * Replaces the stored timer even with null, which turns later tick and timeout checks off.
	 */
	public void purgeAndCancel(MTimer mtimer)
	{
		this.timer = mtimer;
		if (timer != null)
		{
			timer.purgeAndCancel();
		}
	}

	public void close() throws IOException 
	{
		cancelFlag = 0;
	}
	
	public abstract ProcessTransResult process() throws Exception;

	protected int getTimerTick()
	{
		if (timer == null)
			return 0;
		else
			return timer.getTick();
	}

	protected void setTimerTick(int iTick)
	{
		if (timer != null)
			timer.setTick(iTick);
	}

	public ArrayList<String> getRequestList()
	{
		return this.requestsList;
	}

	public void setRequestList(ArrayList<String> sRequestList)
	{
		this.requestsList = sRequestList;
	}

	public String getResponse()
	{
		return this.response;
	}

	protected void setResponse(String sResponse)
	{
		this.response = sResponse;
	}

	protected boolean isTimeout()
	{
		// Records a TimeOut result as a side effect, so the caller only needs to test the returned
		// boolean.
		if (timer != null && end < timer.getTick())
		{
			transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
			transResult.Msg = "TIME OUT";
			return true;
		}
		return false;
	}

	protected void initTran()
	{
		LogStaticWrapper.getLog().v("timeout:" + timeOut);
		reportedStatusFlag = -1;
		reportedStatus = 0;
		// With no timer or a timeout of -1, end is Integer.MAX_VALUE, and no int tick can exceed
		// it, so isTimeout never fires.
		if (timer == null || timeOut == -1)
		{
			this.end = Integer.MAX_VALUE;
			timeOut = Integer.MAX_VALUE;
			return;
		}
		timer.setTick(0);
		// The timer is reset, and the end lies timeOut/100 ticks ahead; a timeOut of 60000 gives
		// an end of 600.
		end = timer.getTick() + timeOut / 100;
	}

	protected void packCancelCommand(StringBuffer sb)
	{
		char mychLRC = POSLinkCommon.lrc("");
		sb.append("" + mychLRC);
	}

	/**
	 * A pending status is reported once; the call clears reportedStatus, so the next call returns
	 * -1 until a status is set again.
	 */
	public int GetReportedStatus()
	{
		if (this.reportedStatus == 1)
		{
			this.reportedStatus = 0;
			return this.reportedStatusFlag;
		} 
		
		return -1;
	}

	public void CancelTrans()
	{
		cancelFlag = 1;
	}
}
