/*
 * Constructing it creates dir and hands diskUsage its limit, which every later trim reads.
 */
package app.source;

import java.io.File;

/**
 * The proxy's settings: the cache directory, how its files are named, its size limit, the known
 * mime types and the LRU upkeep.
 */
public class FileCache {
    public final File dir;
    public final FileNameGenerator names;
    public final CacheDirs sources;
    public final LruDiskUsage diskUsage;

    public FileCache(File dir, FileNameGenerator names, LimitedSize limit, CacheDirs sources, LruDiskUsage diskUsage) {
        this.dir = dir;
        this.names = names;
        this.sources = sources;
        this.diskUsage = diskUsage;
        diskUsage.limit = limit;
        dir.mkdirs();
    }

    /**
     * Only builds the name; the file may not exist yet.
     */
    public File getFile(String url) {
        return new File(dir, names.generate(url));
    }
}
