/*
 * Host-side link the proxy's command handlers connect, send and receive through; negative int
 * results count as errors, and Proxy disconnects it after each request.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.ProcessTransResult;

import java.io.IOException;

public interface ProxyHostConnection {
	public ProcessTransResult connect(String url, int port,int time_out) throws IOException;
	public ProcessTransResult reconnect(int time_out) throws IOException;
	public int disconnect();
	public int send(final String sendMsg,int time_out);
	public int recv(int expect_len,int time_out,StringBuffer recvMsg);
	public int resend(int time_out);
}
