/*
 * Holds the byte limit that LruDiskUsage.trim compares against.
 */
package app.source;

/**
 * Upper bound of the cache directory's total size, given in megabytes.
 */
public class LimitedSize {
    public final long maxBytes;

    public LimitedSize(int megabytes) {
        // Long math: 2048 MB gives 2147483648 bytes, past int's range.
        maxBytes = megabytes * 1024L * 1024L;
    }
}
