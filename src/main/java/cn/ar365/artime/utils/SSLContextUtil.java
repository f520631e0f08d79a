/*
 * Provides a host name verifier that returns true for every host and an SSLContext whose trust
 * manager has empty check methods, so no server certificate chain is rejected. The two are
 * independent objects, and each takes effect only on a connection it is given to.
 */
package cn.ar365.artime.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 设置：接受服务器的自签名证书，域名校验放行。
 */
public class SSLContextUtil {

    public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    private static final TrustManager[] TRUST_ALL = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array rather than null, so code that walks the issuer list sees no entries.
            return new X509Certificate[0];
        }
    }};

    /**
     * 获取 SSLContext，失败时返回 null
     */
    public static SSLContext getDefaultSLLContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the null random source lets
            // the provider choose its default.
            context.init(null, TRUST_ALL, null);
            return context;
        } catch (Exception e) {
            return null;
        }
    }
}
