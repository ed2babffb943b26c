/*
 * Sends each queued request to a terminal over a plain TCP socket, as base64 text in an http URL,
 * and reads back an HTTP reply whose body holds the response. process() walks requestsList in
 * order. For each request it opens a fresh socket, wraps ISO-8859-1 writer and reader streams
 * around it, then calls SocketSend and SocketRecv. These share wStream, rStream, the timer tick
 * and cancelFlag with the base class. The first failing request ends the whole run with
 * transResult.Msg set to the reason, and "SUCC" is set only after every request passes.
 */
package com.pax.poslink;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

class ProcessHttp extends ProcessBase {
	protected String  ip;
	protected int port;
	/**
	 * Holds only the latest request's socket, since each pass of process() replaces it; close()
	 * closes this one.
	 */
	protected Socket m_Socket;

	/**
	 * Both streams are set to null on every exit from process(), but the socket is not closed
	 * there.
	 */
	protected BufferedWriter wStream;
	protected BufferedReader rStream;

	/**
	 * Sets every field to an empty or null value, so ip and port must be assigned before process()
	 * is called.
	 */
	protected ProcessHttp() {
		ip = "";
		port = 0;
		m_Socket = null;
		wStream = null;
		rStream = null;
	}

	public ProcessHttp(String ip, int port) {
		m_Socket = null;
		wStream = null;
		rStream = null;
		
		this.ip = ip;
		this.port = port;
	}

	@Override
	public ProcessTransResult process() throws Exception {
		initTran();
		for (int req_num = 0; req_num < requestsList.size(); req_num++) {
			reportedStatus = -1;
			String reqCmd = requestsList.get(req_num);
			response = "";

			// Restarts the tick count, so that isTimeout() and SocketRecv's wait are measured from
			// the start of this request.
			setTimerTick(0);
			try {
				m_Socket = new Socket();
				
				InetSocketAddress endpointSocketAddr = new InetSocketAddress(
						ip, port);
				// timeOut serves as both the connect limit and the read timeout, in milliseconds.
				m_Socket.connect(endpointSocketAddr, timeOut);
				m_Socket.setSoTimeout(timeOut);
			} catch (IOException e) {
				transResult.Msg = "CONNECT ERROR";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				Log.exceptionLog(e);
				return transResult;
			}catch (IllegalArgumentException e){
				transResult.Msg = "IP FORMAT ERROR";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				Log.exceptionLog(e);
				return transResult;
			} catch (Exception e) {
				transResult.Msg = "CONNECT ERROR";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				Log.exceptionLog(e);
				return transResult;
			}

			try {
				wStream = new BufferedWriter(new OutputStreamWriter(
						m_Socket.getOutputStream(),"iso-8859-1")); 
				rStream = new BufferedReader(new InputStreamReader(
						m_Socket.getInputStream(),"iso-8859-1"));
			} catch (IOException e2) {
				Log.exceptionLog(e2);
			}
			
			// A timeout at any stage ends the whole run, not just this request.
			if (isTimeout()) {
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				rStream = null;
				wStream = null;
				return transResult;
			}

			
			int iRspval =  SocketSend(reqCmd,timeOut);
			
			if (iRspval < 0) {
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg + iRspval);
				rStream = null;
				wStream = null;
				return transResult;
			}
			
			if (isTimeout()) {
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				rStream = null;
				wStream = null;
				return transResult;
			}
			
			iRspval =  SocketRecv("",timeOut);
			                         
			// A negative result only sets Msg here. response was reset to "" and stays empty, so
			// the length check below is what ends the run.
			if (iRspval < 0) {
				if (iRspval == -2) {
					transResult.Msg = "LRC VERIFY ERROR";
					m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
							Log._FUNC_(), transResult.Msg);
				} else {
					transResult.Msg = "RECV DATA ERROR";
					m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
							Log._FUNC_(), transResult.Msg + iRspval);
				}
			}
			
			// At least 15 characters must survive the stripping in SocketRecv, which means a
			// checked body of at least 20 characters.
			if (response.length() < 15) {
				transResult.Msg = "RECV DATA ERROR";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				
				rStream = null;
				wStream = null;
				return transResult;
			}
			
			// Clears any cancel state, so that a cancel sent during this request does not carry
			// into the next one.
			cancelFlag = 0;
		}
		rStream = null;
		wStream = null;
		transResult.Msg = "SUCC";
		return transResult;
	}
	
	@Override
	public void close() throws IOException {
		if (m_Socket != null) {
			m_Socket.close();
		}
	}

	/**
	 * Base64-encodes the request's ISO-8859-1 bytes, appends them as the query of an http URL, and
	 * writes that URL text itself to the socket. It returns -1 only on a timeout before writing;
	 * write errors propagate as IOException. The sleep afterwards grows with length: a
	 * 250-character URL pauses 25 ms.
	 */
	private int SocketSend(String reqCmd, int timeOut) throws IOException {
		m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
				Log._FUNC_(), Log.Convert2Hex(reqCmd, 0));
		String base64Message = BASE64Encoder.encode(reqCmd.getBytes("iso-8859-1")); 
		String URLmessage = "http://"+ip+":"+port+"?"+base64Message;
		m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
				Log._FUNC_(), "URL= "+ URLmessage);
		
		if (isTimeout()) {
			m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
					Log._FUNC_(), transResult.Msg);
			return -1;
		}
		wStream.write(URLmessage);
		wStream.flush();
		try {
			Thread.sleep(URLmessage.length()/10);
		} catch (InterruptedException e) {
			Log.exceptionLog(e);
		}
		return 0;
	}

	/**
	 * Works in two phases. First it polls rStream.ready() every 200 ms for up to timeOut/100 ticks
	 * (timeOut 60000 gives 600), sending a cancel when cancelFlag is 1. Then it drains
	 * 1024-character chunks, pausing 100 ms between them, while more is ready. It returns -1 on
	 * timeout, -3 for no data or a status other than 200, -2 for a failed LRC, and 0 after setting
	 * response.
	 */
	private int SocketRecv(String reqCmd, int timeOut) throws IOException {
		char[] input = new char[1024 ];
		int timerTemp = getTimerTick();
		while ((getTimerTick() - timerTemp) < (timeOut / 100)) {
			
			if (isTimeout()) {
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				return -1;
			}
			
			if (1 == this.cancelFlag) {
				StringBuffer reportCmd = new StringBuffer();
				packCancelCommand(reportCmd);
				String base64Message = BASE64Encoder.encode(reportCmd.toString().getBytes("iso-8859-1")); 
				String URLmessage = "http://"+ip+":"+port+"?"+base64Message;
				m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), "Cancelling... " + Log.Convert2Hex(reportCmd.toString(), 0));
				m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), "URL= "+ URLmessage);
				wStream.write(URLmessage);
				wStream.flush();
				// A value of 2 marks the cancel as sent, so later polls do not send it again.
				this.cancelFlag = 2;
			}
			try {
				if(rStream.ready()){
					break;
				}
				Thread.sleep(200);
			} catch (Exception e1) {
				Log.exceptionLog(e1);
			}
		}
		String message = "";
		try {
			int number = 0;
			do{
				try {
					number = rStream.read(input,0,1024);
				} catch (IOException e) {
					Log.exceptionLog(e);
				}
				if(number>0){
					message = new StringBuilder(message).append(input,0,number).toString();
					m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
							Log._FUNC_(), "message length ="+message.length());
				}
				Thread.sleep(100);
			}while(rStream.ready());
			
		} catch ( Exception e ) {
			Log.exceptionLog(e);
		} 

		m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
				Log.Convert2Hex(message, 1));
		if(message.length() <= 0){
			transResult.Msg = "BAD REQEUST";
			m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
					Log._FUNC_(), transResult.Msg);
			return -3;
		}
		// HTTP status code follows the first space of the status line
		int index = message.indexOf(" ");
		if(index > 0) {
			// For "HTTP/1.1 200 OK" the first space is at index 8, so code is characters 9 to 11,
			// "200".
			String code = message.substring(index+1, index + 4);
			if (!code.equals("200")) {
				transResult.Msg = "BAD REQEUST";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				return -3;
			}
		} else {
			transResult.Msg = "BAD REQEUST";
			m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
					Log._FUNC_(), transResult.Msg);
			return -3;
		}
		// With no blank line, indexOf gives -1, so the body starts at index 3 of the whole
		// message.
		index = message.indexOf("\r\n\r\n") + 4;
		String body = message.substring(index);
		if (!POSLinkCommon.checkLrc(body)) {
			return -2;
		}
		// Drops the first 3 and last 2 characters of the checked body; a 20-character body leaves
		// 15.
		response = body.substring(3, body.length() - 2);
		
		return 0;
	}
}
