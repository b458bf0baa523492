/*
 * Builds TLS socket factories that trust exactly the certificates passed in as streams, and
 * exposes the platform's default X.509 trust manager. getCertificateFiles opens a named file from
 * the app's assets to feed getSSLSocketFactory. That method parses each stream as X.509, stores
 * the certificates in an in-memory key store and initialises a TLS context from it. Errors are
 * printed and end in a null return, except in getTrustManager, which throws when the default
 * factory does not yield exactly one X509TrustManager.
 */
package com.zallenex.record.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SSLSocketClient {

    /**
     * Returns null when the asset cannot be opened. The caller owns the returned stream, and
     * getSSLSocketFactory closes the streams it is given.
     */
    public static InputStream getCertificateFiles(Context context, String name) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static SSLSocketFactory getSSLSocketFactory(InputStream... certificates) {

        SSLSocketFactory sslSocketFactory = null;
        try {
            //CertificateFactory来指定X.509标准
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            //创建一个默认类型的KeyStore，存储证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store instead of reading an existing
            // one.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificateStream : certificates) {
                // Aliases run server0, server1, and so on in argument order, so each certificate
                // gets its own entry and none overwrites another.
                String certificateAlias = "server" + Integer.toString(index++);
                //证书工厂根据证书文件的流生成证书 cert
                Certificate cert = certificateFactory.generateCertificate(certificateStream);
                //将 cert 作为可信证书放入到keyStore中
                keyStore.setCertificateEntry(certificateAlias, cert);
                // A stream is closed as soon as it is parsed. The finally block closes them all
                // again, which also covers streams never reached when an earlier certificate fails
                // to parse.
                if (certificateStream != null) {
                    try {
                        certificateStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            SSLContext sllContext = SSLContext.getInstance("TLS");
            //TrustManagerFactory中可以管理证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // Trust decisions then rest only on the certificates added above, not on the system's
            // certificate store.
            trustManagerFactory.init(keyStore);
            // The key managers are null, so the context presents no client certificate of its own
            // during the handshake.
            sllContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sllContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (certificates != null) {
                for (InputStream certificateStream : certificates) {
                    if (certificateStream != null) {
                        try {
                            certificateStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return sslSocketFactory;
    }

    public static X509TrustManager getTrustManager() {
        TrustManager[] trustManagers = new TrustManager[0];
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null key store makes the factory use the system's default
            // trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            trustManagers = trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check is also reached when initialisation threw, because trustManagers then keeps
        // its empty initial array and fails the length test.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException(
                "Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

}
