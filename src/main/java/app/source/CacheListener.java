/*
 * Called on the serving thread; while downloading, cacheFile is the .download file.
 */
package app.source;

import java.io.File;

/**
 * Told how much of a url is cached; percentsAvailable is 100 when the file is complete.
 */
public interface CacheListener {
    void onFileCached(File cacheFile, String url, int percentsAvailable);
}
