/*
 * Abstract base for a serial link whose subclasses implement open, write, timed read, reset and
 * close, holding a reflectively loaded port object, class handles and method.
 */
package com.pax.poslink;

import java.lang.reflect.Method;

public abstract class serialPort 
{	
	/**
	 * Static, so this buffer and its length are shared across all instances and subclasses.
	 */
	protected static int m_uart_bufferLen;
	protected static byte[] m_uart_buffer;
	protected Object mSerialPort = null;
	protected Class<?> SerialCom = null;
	protected Class<?> DeviceCommon = null;
	protected Method method = null;

	public abstract int open(String processCom, String connectString);
	public abstract void close();
	public abstract int writeData(String strData);
	public abstract int readData(byte[] retBuffer, int timeout);
	public abstract void reset();
}
