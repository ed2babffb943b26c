/*
 * Opens a TLS connection to a proxy host and exchanges ISO-8859-1 text over it. The constructor
 * prepares two TLS 1.2 contexts, and connect picks one by host name, opens a non-blocking socket
 * and completes the handshake. It then starts a thread that runs the SSLSocketChannel; send, recv
 * and disconnect all work on that channel, so connect must succeed before they are called. One
 * shared ProcessTransResult carries the outcome of the constructor and of every connect attempt,
 * and the last host, port and payload are kept for reconnect and resend.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ssl.SSLSocketChannel;
import com.pax.poslink.ssl.SSLUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ProxyHostConnectionSSLChannel implements ProxyHostConnection {
	
	private final static String ROOT_CERT = "-----BEGIN CERTIFICATE-----\nMIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\nVQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\nHgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\nYUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\ncGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\nMAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\nazEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\nWERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\nb3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\nov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\nYJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\nwx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\nBBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\noxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\nIFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\nb2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\nQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\nPTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\nDQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\nvs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\nRvo=\n-----END CERTIFICATE-----";

	private final static String ROOT_CERT_TEST = "-----BEGIN CERTIFICATE-----\nMIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\nVQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\nHgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\nYUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\ncGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\nMAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\nazEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\nWERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\nb3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\nJP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\nsAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\nBBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\nIFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\nb2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\nQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\npjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\nDQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\nT5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\nl47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\nh/M=\n-----END CERTIFICATE-----";
	            
    /**
     * Remembered by connect so that reconnect can repeat the last target.
     */
    private String lastUrl;
    private int lastPort;
    /**
     * Payload of the most recent send call, reused by resend.
     */
    private String lastSendData;
    
    private SSLSocketChannel sslSocketChannel;
    /**
     * Shared by all connect attempts and the constructor: each failure sets Code to ERROR and sets
     * Msg, and only a successful connect sets Code to OK.
     */
    protected ProcessTransResult transResult = new ProcessTransResult();
    /**
     * 0 while a connection may be open; disconnect sets it to 1 so that repeated calls do nothing
     * until the next successful connect resets it.
     */
    private int destoryFlag = 0;
    
    private static final String[] CERT_URL = { "t.pos.example", "192.168.6.18", "g1.pos.example" };
    
    /**
     * Both contexts stay null if the constructor fails before assigning them.
     */
    private SSLContext sslContextWithCert = null;
    private SSLContext sslContextNoCert = null;
    
    /**
     * Returned by recv when no data arrives within the timeout.
     */
    public final static int TIMEOUT_ERROR = -2;
    
    /**
     * Runs sslSocketChannel after a successful connect; disconnect interrupts it.
     */
    private Thread thread;
    
    public ProxyHostConnectionSSLChannel() {
    	InputStream[] is;
        try {
            is = new InputStream[] {
                    new ByteArrayInputStream(ROOT_CERT.getBytes("ISO-8859-1")),
                    new ByteArrayInputStream(ROOT_CERT_TEST.getBytes("ISO-8859-1"))
            };
        } catch (UnsupportedEncodingException e) {
            // If ISO-8859-1 is unavailable, the PEM text is encoded with the platform default
            // charset instead.
            e.printStackTrace();
            is = new InputStream[] {
                    new ByteArrayInputStream(ROOT_CERT.getBytes()),
                    new ByteArrayInputStream(ROOT_CERT_TEST.getBytes())
            };
        }

        try {
        	// The no-cert context is initialised with null key and trust managers, so the JSSE
        	// defaults apply.
        	sslContextNoCert = SSLContext.getInstance("TLSv1.2");
			sslContextNoCert.init(null, null, new SecureRandom());
			List<TrustManager> trustManagers = new ArrayList<>();
			// Trust managers parsed from both embedded PEM certificates are gathered into one list
			// and handed to SSLUtil to build the context used for hosts that need a certificate.
			for (InputStream i : is) {
				Collections.addAll(trustManagers, SSLUtil.getSpecificTrustManagersFromPem(i));
			}
			
			sslContextWithCert = SSLUtil.createSSLContextSpecificCertAndDefaultCert(trustManagers.toArray(new TrustManager[trustManagers.size()]));
        } catch (Exception e) {
			// Any setup failure leaves transResult at ERROR with this message, and contexts not
			// yet built stay null.
			transResult.Msg = "SSL CONNECT ERROR";
			try {
				handleConnectException(e);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public ProcessTransResult connect(String url, int port, int timeout) throws IOException {
		lastUrl = url;
		lastPort = port;
        SocketChannel transmitChannel = null;
        try {
			transmitChannel = SocketChannel.open();
			// In non-blocking mode connect returns at once, so the loop below polls finishConnect
			// until it succeeds or the timeout passes.
			transmitChannel.configureBlocking(false);
			transmitChannel.connect(new InetSocketAddress(url, port));
			LogStaticWrapper.getLog().v("url:" + url + "  port:" + port); 
			long startTime = System.currentTimeMillis();
			while(!transmitChannel.finishConnect()) {
				if (isTimeout(startTime, timeout)) {
                    // On timeout, Msg keeps whatever value it held before this call.
                    handleConnectException(null);
                    LogStaticWrapper.getLog().v(transResult.Msg);
                    return transResult;
                }
			}
			boolean needCert = false;
			// Substring match: a url that contains any CERT_URL entry anywhere selects the context
			// built from the embedded certificates, and all other hosts use the default trust
			// context.
			for (String value : CERT_URL) {
				if (url.contains(value)) {
                    needCert = true;
                    break;
                }
			}
			// The number passed here is the buffer size given to SSLSocketChannel.
			sslSocketChannel = new SSLSocketChannel(transmitChannel, 25600, needCert ? sslContextWithCert : sslContextNoCert);
			int code = sslSocketChannel.doHandShake();
			// A negative handshake result is treated as failure, and the channel is closed through
			// handleConnectException.
			if (code < 0) {
				transResult.Msg = "SSL HANDSHAKE ERROR";
                handleConnectException(null);
                return transResult;
			}
		} catch (IOException e) {
			transResult.Msg = "SSL CONNECT ERROR";
            handleConnectException(e);
            return transResult;
		} catch (IllegalArgumentException e) {
			// InetSocketAddress throws this for an invalid port or a null host, which happens when
			// reconnect runs before any connect.
			transResult.Msg = "IP FORMAT ERROR";
            handleConnectException(e);
            return transResult;
		} catch (Exception e) {
			transResult.Msg = "SSL CONNECT ERROR";
            handleConnectException(e);
            return transResult;
		}
        
        // The channel is started on its own thread.
        thread = new Thread(sslSocketChannel);
        thread.start();
		
		transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        // Re-enables disconnect after an earlier disconnect set the flag.
        destoryFlag = 0;

        return transResult;
	}

	/**
	 * Marks the shared result as ERROR and logs Msg and any exception. It closes whatever
	 * sslSocketChannel is stored, which may be one left over from an earlier connection if this
	 * attempt failed before creating a new one.
	 */
	private void handleConnectException(Exception e) throws IOException {
		transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        LogStaticWrapper.getLog().v(transResult.Msg);
        if (e != null) {
        	LogStaticWrapper.getLog().exceptionLog(e);
        }
        if (sslSocketChannel != null)
        	sslSocketChannel.close();
	}

	@Override
	public ProcessTransResult reconnect(int timeout) throws IOException {
		return connect(lastUrl, lastPort, timeout);
	}

	@Override
	public int send(String data, int timeout) {
		lastSendData = data;
		int writeCount;
		try {
			writeCount = sslSocketChannel.write(ByteBuffer.wrap(data.getBytes("iso-8859-1")));
			threadSleep(50);
			return writeCount;
		} catch (Exception e) {
			e.printStackTrace();
			LogStaticWrapper.getLog().exceptionLog(e);
		}
       
        return -1;
	}

	@Override
	public int resend(int timeout) {
		// Returns -1 when nothing has been sent yet.
		if (lastSendData == null) {
			return -1;
		} else {
			return send(lastSendData, timeout);
		}
	}

	@Override
	public int recv(int recvLen, int timeout, StringBuffer ret) {
		int available;
		int readCount;
		
		// A zero length returns 0 at once without touching the channel.
		if (recvLen == 0) {
			return recvLen;
		}
		
		long startTime = System.currentTimeMillis();
		while(true) {
			if (isTimeout(startTime, timeout)) {
				break;
			}
			 try {
				 while ((available = sslSocketChannel.available()) > 0 && ret.length() < recvLen) {
					// Reads only what is still missing, so ret never grows past recvLen; with
					// ISO-8859-1 each byte read adds exactly one char.
					if (available >= recvLen - ret.length()) {
						readCount = recvLen - ret.length();
						ret.append(new String(sslSocketChannel.read(readCount), Charset.forName("iso-8859-1")));
					} else {
						readCount = available;
						ret.append(new String(sslSocketChannel.read(readCount), Charset.forName("iso-8859-1")));
					}
				}
				
				if (ret.length() != 0) {
					return ret.length();
				}
			 }
				
			catch (Exception e) {
				LogStaticWrapper.getLog().exceptionLog(e);
				e.printStackTrace();
				return -1;
			}
		}
		
		return TIMEOUT_ERROR;
	}
	
	private static void threadSleep(int sleepMs) {        
        try{
            Thread.sleep(sleepMs);      
        } catch (InterruptedException igonreE){
            LogStaticWrapper.getLog().exceptionLog(igonreE);
        }
	}
	
	/**
	 * The timeout is in milliseconds, and time is over only when the elapsed time strictly exceeds
	 * it: with timeout 1000, 1000 ms elapsed is not a timeout but 1001 ms is.
	 */
	private boolean isTimeout(long startTime, int timeout) {
		// 检查时间
		long curTime = System.currentTimeMillis();

		if (timeout < curTime - startTime) {
			return true; // 超时
		}

		return false;
	}
	
	@Override
	public int disconnect() {
		if (destoryFlag == 0) {
            if (thread != null) {
            	thread.interrupt();
            }
            try {
				if (sslSocketChannel != null) {
					sslSocketChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        destoryFlag = 1;
        
        return 0;
	}

}
