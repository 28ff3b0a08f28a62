/*
 * seek must succeed before read or length: it sets in and info, and length reads info.
 */
package app.source;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A DataSource over HTTP. seek opens the url at a position; info then holds its whole length and
 * mime. read gives the bytes read, or -1 at the end; failures throw IllegalStateException.
 */
public class HttpSource implements DataSource {
    public final String url;
    public SourceInfo info;
    public HttpURLConnection connection;
    public InputStream in;

    public HttpSource(String url) {
        this.url = url;
    }

    @Override
    public void seek(long position) {
        // Dropping the earlier connection first lets seek be called again to move.
        close();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Position 0 sends no Range, so the whole body comes back.
            if (position > 0) {
                connection.setRequestProperty("Range", "bytes=" + position + "-");
            }
            in = connection.getInputStream();
            boolean partial = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long length = connection.getContentLength();
            // A 206 reports only the remaining bytes, so position is added back: position 1000
            // with 4000 remaining gives 5000. An unknown length is -1 and stays -1.
            if (partial && length >= 0) {
                length += position;
            }
            // A server that ignores the range sends the whole body: skip to the position.
            for (long n = partial ? 0 : position; n > 0; ) {
                long skipped = in.skip(n);
                // A skip of 0 or less means the body ended before the position.
                if (skipped <= 0) {
                    throw new IOException("Seek past end");
                }
                n -= skipped;
            }
            // Replaced only after the open and skip have succeeded.
            info = new SourceInfo(url, length, connection.getContentType());
        } catch (IOException e) {
            throw new IllegalStateException(new SourceException("Error opening " + url, e));
        }
    }

    @Override
    public int read(byte[] buffer) {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            throw new IllegalStateException(new SourceException("Error reading " + url, e));
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public long length() {
        return info.length;
    }
}
