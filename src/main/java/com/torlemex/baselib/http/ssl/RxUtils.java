/*
 * Builds TLS pieces for HTTP clients. One is an SSLSocketFactory whose trust manager forwards
 * every check to the platform default X509TrustManager. The other is a hostname verifier that
 * forwards to the default HttpsURLConnection verifier. defaultTrustManager finds that platform
 * manager in the system key store, and it runs whenever a TrustAllManager is constructed.
 */
package com.torlemex.baselib.http.ssl;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RxUtils {

    /**
     * 使用系统默认的证书校验创建SSLSocketFactory
     *
     * @return 创建失败时返回null
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory sSLSocketFactory = null;//因为方法要捕获异常，声明在方法外面
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            sSLSocketFactory = sslContext.getSocketFactory();//创建工厂
        } catch (Exception e) {
        }
        // Any failure in getInstance, init or the trust manager's constructor is swallowed and
        // leaves null here, so callers must check the result for null.
        return sSLSocketFactory;
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the system's default trusted
            // certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used. If there is none, or the lookup throws, an
            // IllegalStateException is raised, and createSSLSocketFactory's catch swallows it.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static class TrustAllManager implements X509TrustManager {

        /**
         * Resolved at construction, so a missing default manager fails when the object is created,
         * not at handshake time.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }


    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


}
