/*
 * trim lists dir once, sorts indices by the lastModified values read then, and deletes oldest
 * first until the total fits.
 */
package app.source;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a directory within its limit by deleting the least recently used files (oldest
 * lastModified) first; files still downloading are kept.
 */
public class LruDiskUsage extends CacheExecutor {
    // Set by FileCache.
    public LimitedSize limit;

    @Override
    public void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        final long[] used = new long[files.length];
        Integer[] order = new Integer[files.length];
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            used[i] = files[i].lastModified();
            order[i] = i;
            // The total counts every entry, including .download files that are never deleted, so
            // trimming can end above the limit.
            total += files[i].length();
        }
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Long.compare(used[a], used[b]);
            }
        });
        for (int i : order) {
            if (total <= limit.maxBytes) {
                break;
            }
            File f = files[i];
            // Read before delete, so total drops by the deleted size: limit 100 MB with files of
            // 60 (oldest), 50 and 30 MB deletes only the 60.
            long length = f.length();
            if (f.isFile() && !f.getName().endsWith(".download") && f.delete()) {
                total -= length;
            }
        }
    }
}
