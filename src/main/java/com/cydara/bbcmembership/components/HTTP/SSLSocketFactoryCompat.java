/*
 * Creates TLS sockets from its own SSLContext. On every socket it returns, it adds TLSv1.1 and
 * TLSv1.2 to the enabled protocols when the socket supports them but has them off. All five
 * createSocket overloads and the cipher-suite queries go to the wrapped factory, and only the
 * protocol list is changed.
 */
package com.cydara.bbcmembership.components.HTTP;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory of the membership API's connections: TLS over the given trust manager, with
 * TLS 1.1 and 1.2 switched on where the device supports but does not enable them (Android 4.x).
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered; a null SecureRandom lets the
            // provider choose its own.
            context.init(null, new TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // The list is copied into an ArrayList because Arrays.asList gives a fixed-size list
            // that add cannot grow.
            List<String> protocols = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String modern : new String[]{"TLSv1.1", "TLSv1.2"}) {
                // A protocol is added only if the socket lists it as supported, since
                // setEnabledProtocols throws on unsupported names.
                if (!protocols.contains(modern) && Arrays.asList(ssl.getSupportedProtocols()).contains(modern)) {
                    protocols.add(modern);
                }
            }
            // The protocols already enabled stay enabled and keep their order; the modern ones are
            // appended after them.
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        // Non-SSL sockets pass through unchanged.
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
