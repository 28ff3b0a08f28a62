/*
 * Contract for a seekable byte source with known length and close.
 */
package app.source;

public interface DataSource {
    void seek(long position);
    int read(byte buffer[]);
    void close();
    long length();
}
