/*
 * Hostname verifier for the Apache HTTP client that hands session checks to the platform's default
 * HttpsURLConnection verifier. SslHttpClient installs it on its https socket factory, so checks on
 * a socket reach the platform verifier through that socket's session.
 */
package app.net.ssl;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class DelegatingHostnameVerifier implements X509HostnameVerifier {

    @Override
    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host,
                session);
    }

    /**
     * A null host or a null socket skips the check. getSession on an SSLSocket starts the
     * handshake if it has not run yet.
     */
    @Override
    public void verify(String host, SSLSocket socket) throws IOException {
        // apply the platform's default hostname check to the socket's session
        if (host != null && socket != null && !verify(host, socket.getSession())) {
            // SSLException is an IOException, so it aborts the connection attempt and carries the
            // rejected host name in its message.
            throw new SSLException("Hostname " + host + " not verified");
        }
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) {
    }

    @Override
    public void verify(String host, X509Certificate cert) {
    }

}
