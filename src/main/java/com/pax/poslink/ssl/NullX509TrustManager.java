/*
 * Both checks return without throwing for any chain, and no issuers are advertised, so an
 * SSLContext set up with this manager completes handshakes whatever certificate the peer presents.
 */
package com.pax.poslink.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate chain: the terminals' SSL and HTTPS ports present self-signed
 * certificates, so no chain is checked on these links.
 */
public class NullX509TrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // accepted without checks
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // accepted without checks
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
