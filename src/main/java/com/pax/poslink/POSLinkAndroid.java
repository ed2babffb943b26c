/*
 * Sets up POSLink on Android by installing the Android log and, on a single background thread,
 * starting the POSListener proxy. init(Context) chooses a default CommSetting and calls
 * init(Context, CommSetting). That overload runs BasePOSLinkAndroid.baseInit and queues
 * initPOSListener. initPOSListener builds the proxy from USB and Bluetooth connections, an SSL
 * host channel and four command handlers, then starts the launcher. The static hasInitPOSListener
 * flag stops a later init from building the listener again once it has started.
 */
package com.pax.poslink;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.pax.poslink.bluetooth.PaxBluetoothConnection;
import com.pax.poslink.internal.POSLinkThreadPool;
import com.pax.poslink.log.AndroidRealLog;
import com.pax.poslink.poslink.BasePOSLinkAndroid;
import com.pax.poslink.proxy.POSListener;
import com.pax.poslink.proxy.POSListenerLauncher;
import com.pax.poslink.proxy.ProxyFactoryAndroid;
import com.pax.poslink.proxy.ProxyHostConnectionSSLChannel;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.proxy.commandHandler.CommandP00HandlerPOSListener;
import com.pax.poslink.proxy.commandHandler.CommandP02Handler;
import com.pax.poslink.proxy.commandHandler.CommandP04Handler;
import com.pax.poslink.proxy.commandHandler.CommandP06Handler;
import com.pax.poslink.usb.PaxUsbConnection;
import com.pax.poslink.usb.UsbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Android 初始化类， 负责初始化POSListener相关逻辑，所有POSLink Android APP必须要在启动的时候调用此函数， 初始化POSListener相关逻辑。
 *
 */

public class POSLinkAndroid  
{
	/**
	 * Set only at the end of a successful initPOSListener with the proxy enabled; a run with the
	 * proxy disabled leaves it false, so a later init that enables the proxy still starts it.
	 */
	private static boolean hasInitPOSListener = false;
	
	/**
	 * 初始化POSLinkAndroid
	 * @param context Android的运用上下文
	 */
	public static void init(final Context context)
	{
		CommSetting commSetting = new CommSetting();
		// The communication type is chosen from Build.MODEL, TCP in one case and USB in the other.
		if(!"".equalsIgnoreCase(Build.MODEL))
		{
			commSetting.setType("TCP");
		}
		else 
		{
			commSetting.setType("USB");
		}
		init(context.getApplicationContext(), commSetting);
	}
	
	/**
	 * 初始化POSLinkAndroid
	 * @param context Android的运用上下文
	 * @param commSetting 通讯参数，支持Bluetooth，USB和TCP通讯模式
	 */
	public static void init(final Context context, final CommSetting commSetting)
	{
		BasePOSLinkAndroid.baseInit();
		Log.setRealLogImpl(new AndroidRealLog());
		
		// The listener is built on the pool's single thread, so init returns before it is running.
		// The flag is checked inside the task, where the queued runs execute one after another.
		POSLinkThreadPool.getInstance().runInSingleThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (hasInitPOSListener)
				{
					return;
				}

				initPOSListener(context.getApplicationContext(), commSetting);
			}
		});
		
	}
	
	/**
	 * 初始化POSListener代理模式, 支持Bluetooth，USB和TCP通讯模式
	 * @param context Android的运用上下文
	 * @param commSetting 通讯参数，支持Bluetooth，USB和TCP通讯模式
	 */
	public static void initPOSListener(Context context, final CommSetting commSetting)
	{ 
		// With the proxy disabled, a running launcher is stopped and nothing else is set up.
		if(!commSetting.isEnableProxy())
		{
			POSListenerLauncher.getInstance().stop();
			return;
		}
		PaxBluetoothConnection paxBluetoothConnection = PaxBluetoothConnection.getInstance(context);
		PaxUsbConnection paxUsbConnection = PaxUsbConnection.getInstance(context, (UsbManager) context.getSystemService(Context.USB_SERVICE));
		ProxyHostConnectionSSLChannel proxyHostConnectionSSLChannel = new ProxyHostConnectionSSLChannel();
		List<CommandHandler> commandHandlerList = new ArrayList<CommandHandler>();
		commandHandlerList.add(new CommandP00HandlerPOSListener());
		commandHandlerList.add(new CommandP02Handler());
		commandHandlerList.add(new CommandP04Handler());
		commandHandlerList.add(new CommandP06Handler());
		ProxyFactoryAndroid proxyFactory = new ProxyFactoryAndroid(paxUsbConnection,
					paxBluetoothConnection, commandHandlerList, proxyHostConnectionSSLChannel);
		POSListener listener = new POSListener(proxyFactory);
		POSListenerLauncher.getInstance().init(listener);
		POSListenerLauncher.getInstance().setCommSetting(commSetting);
		
		POSListenerLauncher.getInstance().start();
		
		// After the first start, a USB attach broadcast restarts the launcher each time a device
		// is attached.
		UsbUtil.registerAttachDeviceBroadcast(context, new Runnable()
		{
			@Override
			public void run()
			{
				POSListenerLauncher.getInstance().start();
			}
		});
		hasInitPOSListener = true;
	}
	
}
