/*
 * Runs ProxyCache end to end. A FileCache under the app's cache directory is pre-filled with two
 * old files, and the origin media is fetched through the proxy's local URL. The test then checks
 * the returned bytes, the cached copy, the progress listener and which old file was trimmed. Last,
 * the origin is changed, and the same URL must still return the first bytes.
 */
package app.source;

import static org.junit.Assert.*;

import android.app.Application;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import backend.Backend;
import it.welbetor.shittagram.Host;

@RunWith(RobolectricTestRunner.class)
public class ProxyCacheTest {
    /**
     * Reads the whole response body into memory; try-with-resources closes the stream even when
     * the read throws.
     */
    static byte[] get(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void proxiesCachesAndEvictsLeastRecentlyUsed() throws Exception {
        Application app = Host.start();
        File dir = new File(app.getCacheDir(), "video");
        LruDiskUsage lru = new LruDiskUsage();
        ProxyCache proxy = new ProxyCache(new FileCache(dir, new FileNameGenerator(), new LimitedSize(1), new CacheDirs(app), lru), null);
        File older = new File(dir, "older"), newer = new File(dir, "newer");
        Files.write(older.toPath(), new byte[600000]);
        Files.write(newer.toPath(), new byte[600000]);
        // Fixed modification times make older the least recently used file, however close together
        // the two writes ran.
        older.setLastModified(1000000000L);
        newer.setLastModified(2000000000L);
        String url = "http://api.example/uploads0001/000003.mp4";
        // A one-element array lets the listener lambda record the last percentage; the -1 shows
        // whether the listener was ever called.
        int[] told = {-1};
        proxy.getClients(url).listeners.add((file, u, percents) -> told[0] = percents);
        // The proxy URL carries the whole origin URL, URL-encoded, as its path on the proxy's
        // loopback port.
        URL local = new URL("http://127.0.0.1:" + proxy.port + "/" + URLEncoder.encode(url, "utf-8"));
        byte[] origin = Backend.media.get(3);
        assertArrayEquals(origin, get(local));
        File cached = proxy.getCacheFile(url);
        assertArrayEquals(origin, Files.readAllBytes(cached.toPath()));
        assertEquals(100, told[0]);
        // Blocks until this empty task has run on lru.executor, so the trimming checked below has
        // had its turn on that executor.
        lru.executor.submit(() -> { }).get();
        assertFalse(older.exists());
        assertTrue(newer.exists() && cached.exists());
        // With the origin bytes replaced, getting the same origin bytes back proves the second
        // request was served from the cached file.
        Backend.media.put(3, new byte[] {1, 2, 3});
        assertArrayEquals(origin, get(local));
    }
}
