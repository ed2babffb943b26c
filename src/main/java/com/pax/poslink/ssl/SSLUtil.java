/*
 * Builds TLS trust from PEM data: a PEM stream is read, its certificate is decoded to an
 * X509Certificate and stored in an in-memory KeyStore whose trust managers are returned.
 * createSSLContextSpecificCertAndDefaultCert then joins such managers with the platform default in
 * one X509TrustManager, so a server chain passes if any given manager accepts it or, failing
 * those, the default does. It returns an SSLContext built on that manager.
 */
package com.pax.poslink.ssl;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLUtil {
    /**
     * Lines are joined with no separator, so the text passed to parseCertificate has no line
     * breaks; the keystore gets one entry under the alias "ca".
     */
    public static TrustManager[] getSpecificTrustManagersFromPem(InputStream pemInputStream) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        BufferedReader pemReader = new BufferedReader(new InputStreamReader(pemInputStream, "ISO-8859-1"));
        StringBuffer pemContentBuffer = new StringBuffer();
        String line;
        while ((line = pemReader.readLine()) != null) {
            pemContentBuffer.append(line);
        }
        String pemStr = pemContentBuffer.toString();

        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty keystore, which is needed
        // before entries can be set.
        caKeyStore.load(null, null);
        caKeyStore.setCertificateEntry("ca", parseCertificate(pemStr));
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(caKeyStore);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Drops everything before the first BEGIN marker, removes every BEGIN and END marker and
     * Base64-decodes the rest as DER. With no BEGIN marker, indexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static X509Certificate parseCertificate(String pem) throws CertificateException {
        int index = pem.indexOf("-----BEGIN CERTIFICATE-----");
        pem = pem.substring(index);
        pem = pem.replaceAll("-----BEGIN CERTIFICATE-----", "");
        pem = pem.replaceAll("-----END CERTIFICATE-----", "");
        byte[] decoded = Base64.decode(pem, Base64.DEFAULT);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(decoded));
    }

    public static SSLContext createSSLContextSpecificCertAndDefaultCert(TrustManager[] specTrustManagers) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // collect the X509TrustManagers in the specTrustManagers
        final List<X509TrustManager> finalSpecificTrustManager = new ArrayList<>(8);
        // Entries that are not X509TrustManager are skipped; an empty array leaves only the
        // default manager in effect.
        for (TrustManager trustManager : specTrustManagers) {
            if (trustManager instanceof X509TrustManager) {
                finalSpecificTrustManager.add((X509TrustManager) trustManager);
            }
        }

        // create default trustManager
        TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA certificates.
        defaultFactory.init((KeyStore) null);
        TrustManager[] defaultTrustManagers = defaultFactory.getTrustManagers();
        X509TrustManager tmpDefaultTrustManager = null;
        // If several default X509TrustManagers exist, the last one is kept; if none does, it stays
        // null.
        for (TrustManager trustManager : defaultTrustManagers) {
            if (trustManager instanceof X509TrustManager) {
                tmpDefaultTrustManager = (X509TrustManager) trustManager;
            }
        }
        final X509TrustManager finalDefaultTrustManager = tmpDefaultTrustManager;
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // No key managers are given, so no client certificate is offered, and a null SecureRandom
        // selects the default source.
        sslContext.init(null, new X509TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                if (finalDefaultTrustManager != null) {
                    finalDefaultTrustManager.checkClientTrusted(x509Certificates, s);
                }
            }

            /**
             * try the specific trust managers first, then fall back to the default trust manager
             */
            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                // A rejection by one specific manager is discarded so the next one can try; if all
                // reject and there is no default manager, a CertificateException without a message
                // is thrown.
                for (X509TrustManager specificTrustManager : finalSpecificTrustManager) {
                    try {
                        specificTrustManager.checkServerTrusted(x509Certificates, s);
                        return;
                    } catch (CertificateException e) {
                        // ignore
                    }
                }
                if (finalDefaultTrustManager == null) {
                    throw new CertificateException();
                }
                finalDefaultTrustManager.checkServerTrusted(x509Certificates, s);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Default issuers come first, then each specific manager's, with duplicates kept.
                List<X509Certificate> certificateList = new ArrayList<>();
                if (finalDefaultTrustManager != null) {
                    Collections.addAll(certificateList, finalDefaultTrustManager.getAcceptedIssuers());
                }
                for (X509TrustManager specificTrustManager : finalSpecificTrustManager) {
                    Collections.addAll(certificateList, specificTrustManager.getAcceptedIssuers());
                }
                return certificateList.toArray(new X509Certificate[certificateList.size()]);
            }
        }}, null);
        return sslContext;
    }


}
