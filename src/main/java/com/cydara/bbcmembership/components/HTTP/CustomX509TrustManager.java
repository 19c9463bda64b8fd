/*
 * Wraps the platform's default X509 trust manager and forwards every check to it, so the system
 * makes the certificate decisions. The constructor looks that manager up once. If none can be
 * found, construction fails instead of producing an instance.
 */
package com.cydara.bbcmembership.components.HTTP;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of the membership API's connections: it trusts what the device's own
 * certificate store trusts.
 */
public class CustomX509TrustManager implements X509TrustManager {
    private final X509TrustManager systemTrustManager;

    public CustomX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager in the factory's list is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("No X509TrustManager on this device");
            }
            systemTrustManager = found;
        } catch (java.security.GeneralSecurityException e) {
            // Security exceptions are rethrown unchecked, so callers of the constructor see
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
