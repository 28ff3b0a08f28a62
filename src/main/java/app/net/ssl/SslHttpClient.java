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
        SSLSocketFactory s = SSLSocketFactory.getSocketFactory();

        // Tell the SslSocketFactory to use a new version of the hostname
        // verifier
        DelegatingHostnameVerifier dhv = new DelegatingHostnameVerifier();
        // getSocketFactory returns a shared instance, so this verifier applies to every user of
        // that factory.
        s.setHostnameVerifier(dhv);

        // Create a new Scheme tied to this SslSocketFactory
        Scheme sch = new Scheme("https", s, 443);

        // Register the new Scheme
        getConnectionManager().getSchemeRegistry().register(sch);
    }
}
