package app.net.ssl;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A DefaultHttpClient whose https scheme on port 443 uses DelegatingHostnameVerifier.
 */
public class SslHttpClient extends DefaultHttpClient {
    public SslHttpClient() {
        // Get the default SSL socket factory
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

        // Tell the SslSocketFactory to use a new version of the hostname
        // verifier
        DelegatingHostnameVerifier hostnameVerifier = new DelegatingHostnameVerifier();
        // getSocketFactory returns a shared instance, so this verifier applies to every user of
        // that factory.
        socketFactory.setHostnameVerifier(hostnameVerifier);

        // Create a new Scheme tied to this SslSocketFactory
        Scheme scheme = new Scheme("https", socketFactory, 443);

        // Register the new Scheme
        getConnectionManager().getSchemeRegistry().register(scheme);
    }
}
