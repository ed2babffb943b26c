/*
 * Performs the same per-request exchange as the plain HTTP path, but over TLS 1.2. For each
 * request it makes up to three attempts to connect a non-blocking SocketChannel and complete a
 * handshake through SSLSocketChannel. It then starts a thread running that channel, writes the
 * base64 https URL, and polls available() until reply bytes arrive. The reply's status and LRC are
 * checked, and the stripped body goes into response. m_sslSocketChannel is shared by process(),
 * SocketSend, SocketRecv and close(). It is closed after each successful request and left for
 * close() when a request fails.
 */
package com.pax.poslink;

import com.pax.poslink.ssl.NullX509TrustManager;
import com.pax.poslink.ssl.SSLSocketChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

class ProcessHttps extends ProcessTcp {
	private SSLSocketChannel m_sslSocketChannel = null;
	private byte[] nak = new byte[2];
	private byte[] ack = new byte[2];
	/**
	 * A new thread is created and started for every request; this field keeps only the latest one.
	 */
	private  Thread readThread = null;

	public ProcessHttps(String ip, int port) {
		this.ip = ip;
		this.port = port;
		nak[0] = 21;
		ack[0] = 6;
	}

	@Override
	public ProcessTransResult process() throws Exception {
		initTran();
		for (int req_num = 0; req_num < requestsList.size(); req_num++) {
			reportedStatus = -1;
			String reqCmd = requestsList.get(req_num);
			response = "";
			setTimerTick(0);
			int connecttimes;
			try {
				// A negative handshake result closes the channel and retries. A break leaves
				// connecttimes at 0 to 2, so reaching 3 means all attempts failed.
				for (connecttimes = 0; connecttimes < 3; connecttimes++) {
					SocketChannel socketChannel = SocketChannel.open();
					socketChannel.configureBlocking(false);
					socketChannel.connect(new InetSocketAddress(ip, port));
					// Spins without sleeping; a connection that neither completes nor fails can
					// only end through isTimeout().
					while (!socketChannel.finishConnect()) {
						if (isTimeout()) {
							m_log.writeLog(0, Log._FILE_(),
									Log._LINE_(), Log._FUNC_(),
									transResult.Msg);
							return transResult;
						}
					}
					SSLContext sslContext = SSLContext.getInstance("TLSv1.2"); //$NON-NLS-1$
					sslContext.init(null, new TrustManager[] { new NullX509TrustManager() }, new SecureRandom());
					// The channel is built with a 10240-byte size and the context above, which
					// uses NullX509TrustManager to check the terminal's certificate.
					m_sslSocketChannel = new SSLSocketChannel(socketChannel, 10240, sslContext);
					int connectionresult = m_sslSocketChannel.doHandShake();
					if (connectionresult >= 0)
					{
						break;
					}
					m_sslSocketChannel.close();
				}
				if (connecttimes >= 3) {
					transResult.Msg = "CONNECT ERROR";
					m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
							Log._FUNC_(), transResult.Msg);
					return transResult;
				}
			} catch (IOException e) {
				transResult.Msg = "CONNECT ERROR";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				Log.exceptionLog(e);
				return transResult;
			} catch (IllegalArgumentException e){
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
			// Started before sending, so the channel's thread is running while SocketSend writes
			// and SocketRecv polls available() and read().
			readThread = new Thread(m_sslSocketChannel);
			readThread.start();
			int iRspval = SocketSend(reqCmd, timeOut);
			if (iRspval < 0) {
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg + iRspval);
				return transResult;
			}

			if (isTimeout()) {
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				return transResult;
			}

			iRspval = SocketRecv("", timeOut);

			// On failure response stays "", so the length check below ends the run.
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
			
			// A checked body of at least 20 characters is needed, since SocketRecv strips 5
			// characters from it.
			if (response.length() < 15) {
				transResult.Msg = "RECV DATA ERROR";
				m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), transResult.Msg);
				return transResult;
			}

			// Closed only on success; every early return above leaves the channel open for
			// close().
			m_sslSocketChannel.close();
			cancelFlag = 0;
		}
		transResult.Msg = "SUCC";
		return transResult;
	}
	
	@Override
	public void close() throws IOException {
		if (m_sslSocketChannel != null) {
			m_sslSocketChannel.close();
		}
	}

	/**
	 * Builds the same base64 query as the plain version, but with an https scheme. Unlike that
	 * version, write failures are caught and returned as -1 with "SEND DATA ERROR", and there is
	 * no pacing sleep after writing.
	 */
	private int SocketSend(String reqCmd, int timeOut) throws IOException {
		m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
				Log._FUNC_(), Log.Convert2Hex(reqCmd, 0));

		String base64Message = BASE64Encoder.encode(reqCmd.getBytes("iso-8859-1")); 
		String URLmessage = "https://" + ip + ":" + port + "?" + base64Message;
		m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
				Log._FUNC_(), "URL= "+ URLmessage);

		if (isTimeout()) {
			m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
					Log._FUNC_(), transResult.Msg);
			return -1;
		}
		
		try
		{
			m_sslSocketChannel.write(ByteBuffer.wrap(URLmessage.getBytes()));	
		}
		catch(Exception e)
		{
			transResult.Msg = "SEND DATA ERROR";
			m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
					Log._FUNC_(), transResult.Msg);
			Log.exceptionLog(e);
			return -1;
		}

		return 0;
	}

	/**
	 * Polls available() every 100 ms for up to timeOut/100 ticks, sending the cancel command at
	 * most once. It then reads exactly the bytes available, pausing 50 ms between chunks, until
	 * none remain, and waits 200 ms more. Only InterruptedException is caught here; other
	 * exceptions propagate out to process(). It returns the same codes as the plain version: -1,
	 * -2, -3 or 0.
	 */
	private int SocketRecv(String reqCmd, int timeOut) throws IOException {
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
				String URLmessage = "https://" + ip + ":" + port + "?" + base64Message;
				m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), "Cancelling... " + Log.Convert2Hex(reportCmd.toString(), 0));
				m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), "URL= "+ URLmessage);
				m_sslSocketChannel.write(ByteBuffer.wrap(URLmessage.getBytes()));
				// Marks the cancel as sent, so it goes out once per wait.
				this.cancelFlag = 2;
			}
			
			try {
				if(m_sslSocketChannel.available()>0){
					break;
				}
				Thread.sleep(100);
			} catch (Exception e1) {
				Log.exceptionLog(e1);
			}
		}
		String message = "";
		int lenth;
		try {

			while((lenth = m_sslSocketChannel.available())>0){
				byte[] temp= new byte[lenth];
				temp = m_sslSocketChannel.read(lenth);
				message += new String(temp,"iso-8859-1");
				m_log.writeLog(1, Log._FILE_(), Log._LINE_(),
						Log._FUNC_(), "message length ="+message.length());
				Thread.sleep(50);
			}
			Thread.sleep(200);
			
		} catch ( InterruptedException e ) {
			Log.exceptionLog(e);
		} 
		m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
				Log.Convert2Hex(message, 1));
		if(message.length() == 0){
			transResult.Msg = "BAD REQEUST";
			m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
					Log._FUNC_(), transResult.Msg);
			return -3;
		}
		// HTTP status code follows the first space of the status line
		int index = message.indexOf(" ");
		if(index > 0) {
			// A status line like "HTTP/1.1 404 Not Found" yields "404" and is rejected with -3.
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
		// Skips the four characters of the blank line that ends the headers; if none is found, the
		// body starts at index 3.
		index = message.indexOf("\r\n\r\n") + 4;
		String body = message.substring(index);
		if (!POSLinkCommon.checkLrc(body)) {
			return -2;
		}

		// Strips the 3 leading and 2 trailing characters that the LRC check covered.
		response = body.substring(3, body.length() - 2);
		return 0;
	}
}
