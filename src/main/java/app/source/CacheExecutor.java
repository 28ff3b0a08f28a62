/*
 * Subclasses supply trim; TouchFileTask is built on the caller's thread and submitted to executor,
 * whose single thread runs trims one after another so they never overlap.
 */
package app.source;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the cache's upkeep on one background thread.
 */
public abstract class CacheExecutor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Deletes files from dir until it is within its limit.
     */
    public abstract void trim(File dir);

    /**
     * Marks the file as used now when built; running it then trims the file's directory.
     */
    public class TouchFileTask implements Runnable {
        public final File file;

        public TouchFileTask(File file) throws IOException {
            this.file = file;
            // A file whose time cannot be set throws here and is never queued.
            if (!file.setLastModified(System.currentTimeMillis())) {
                throw new IOException("Cannot touch " + file);
            }
        }

        @Override
        public void run() {
            trim(file.getParentFile());
        }
    }
}
