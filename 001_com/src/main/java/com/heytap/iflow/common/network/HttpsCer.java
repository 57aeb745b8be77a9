/*
 * Sets the TLS socket factory of an OkHttp builder from an SSLContext that has no client keys and
 * uses the platform's default X509 trust manager, so server certificates are checked against the
 * system trust store. If any step throws, the error is logged and the builder is left unchanged.
 */
package com.heytap.iflow.common.network;

import com.heytap.iflow.common.log.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpsCer {
    public static void buildEmptyHttpsConfig(OkHttpClient.Builder builder) {
        X509TrustManager tm;
        SSLSocketFactory sslSocketFactory;
        try {
            tm = defaultTrustManager();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers and a null SecureRandom let the provider use its defaults. The
            // same trust manager is later handed to the builder together with the factory.
            sslContext.init(null, new X509TrustManager[]{tm}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            Log.e("HttpsCer", "buildEmptyHttpsConfig", e);
            return;
        }

        builder.sslSocketFactory(sslSocketFactory, tm);
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust anchors.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Thrown only when the factory yields no X509 manager; buildEmptyHttpsConfig catches it
        // and leaves the builder unchanged.
        throw new KeyStoreException("No X509TrustManager available");
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . H t t p s C e r "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
