/*
 * Extends AbstractPosLink so the POSListener proxy is paused around a transaction, and routes an
 * empty response through a proxy. beforeProcessTrans stops the launcher. afterProcessTrans
 * restarts it only for USB settings with the proxy enabled. filterResponse builds a proxy from
 * commsetting on each call.
 */
package com.pax.poslink;

import com.pax.poslink.proxy.POSListenerLauncher;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyFactory;

public class PosLink extends AbstractPosLink
{
	private ProxyFactory proxyFactory;
	private Proxy proxy;

	public PosLink()
	{
		this(new ProcessFactoryDefault(), new ProxyFactory());
	}

	public PosLink(ProcessFactoryDefault processFactoryDefault, ProxyFactory proxyFactory)
	{
		super(processFactoryDefault);
		this.proxyFactory = proxyFactory;
	}
	
	@Override
	protected void afterProcessTrans() 
	{
		if(null!= commsetting && commsetting.getType().equals("USB") && commsetting.isEnableProxy())
			POSListenerLauncher.getInstance().start();
	}
	
	@Override
	protected void beforeProcessTrans()
	{
		POSListenerLauncher.getInstance().stop();
	}
	
	@Override
	protected boolean filterResponse(String sResponse) 
	{
		
		proxy = proxyFactory.create(commsetting);
		
		// Only an empty response goes to the proxy; its output replaces m_sResponse.
		if (sResponse.equals(""))
		{
			if (proxy != null)
			{
				m_sResponse = proxy.proxyProcess(m_sResponse);
				
				// These two replies become an ERROR result prefixed with "PROXY", and false is
				// returned.
				if (m_sResponse.equals("HOST_CONNECT_ERROR") || m_sResponse.equals("POS_CONNECT_ERROR"))
				{
					
	                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
	                m_transResult.Msg = "PROXY " + m_sResponse;
	                return false;
				}
			}
		}
		return true;
	}
}
