/*
 * The constructor binds a loopback server socket and starts a daemon thread that accepts
 * connections and hands each to pool, where handle reads the request line and any Range header,
 * decodes the origin url from the path and passes the client's stream to that url's Clients. serve
 * answers from the cache file when it exists; otherwise it relays an HttpSource, and at most one
 * request per url also writes a .download file that is renamed into place when complete and then
 * queued for trimming. clients is guarded by clientsLock, each downloading flag by its Clients'
 * own monitor.
 */
package app.source;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A local HTTP proxy on 127.0.0.1:port. A GET for /<url-encoded origin url> is answered from the
 * cached file when there is one; otherwise the origin is fetched and streamed to the player while
 * it is written to the cache file, and the url's listeners are told the percent cached.
 */
public class ProxyCache {
    public final Object clientsLock = new Object();
    public final FileCache config;
    /**
     * One Clients per url, kept for the proxy's life, so its listeners and downloading flag are
     * shared by every request for that url.
     */
    public final Map<String, Clients> clients = new HashMap<String, Clients>();
    public final Executor pool;
    public ServerSocket server;
    /**
     * Stays 0, and isRunning false, when binding fails.
     */
    public int port;

    /**
     * pool runs the requests; null gives a new cached thread pool.
     */
    public ProxyCache(FileCache config, Executor pool) {
        this.config = config;
        this.pool = pool != null ? pool : Executors.newCachedThreadPool();
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            port = server.getLocalPort();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    accept();
                }
            }, "ProxyCache");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return server != null && !server.isClosed();
    }

    public File getCacheFile(String url) {
        return config.getFile(url);
    }

    public Clients getClients(String url) throws SourceException {
        synchronized (clientsLock) {
            Clients c = clients.get(url);
            if (c == null) {
                try {
                    // Checked only when the Clients is first made; a malformed url throws and is
                    // never stored.
                    new URL(url);
                } catch (MalformedURLException e) {
                    throw new SourceException("Bad url " + url, e);
                }
                c = new Clients(url);
                clients.put(url, c);
            }
            return c;
        }
    }

    public void accept() {
        try {
            // Loops until accept throws, then closes server so isRunning turns false.
            while (true) {
                final Socket socket = server.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        handle(socket);
                    }
                });
            }
        } catch (IOException e) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void handle(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            // A request line like GET /<encoded url> HTTP/1.1 has the path as its second token.
            String path = reader.readLine().split(" ")[1];
            long offset = 0;
            for (String h = reader.readLine(); h != null && h.length() > 0; h = reader.readLine()) {
                if (h.toLowerCase(Locale.US).startsWith("range: bytes=")) {
                    // Only the start is kept: bytes=500-999 gives offset 500, and the reply still
                    // runs to the end.
                    offset = Long.parseLong(h.substring(13, h.indexOf('-')).trim());
                }
            }
            // substring(1) drops the leading slash before decoding.
            String url = URLDecoder.decode(path.substring(1), "utf-8");
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // A bad url throws SourceException into the catch; every path ends with the socket
            // closed, matching Connection: close.
            getClients(url).serve(out, offset);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Sends a 200 from offset 0, else a 206 from offset to the end of length bytes.
     */
    static void sendHeaders(OutputStream out, long offset, long length, String mime) throws IOException {
        // offset 100 and length 1000 give 206 with bytes 100-999/1000 and Content-Length 900;
        // offset 0 gives 200 and 1000.
        String head = offset > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + offset + "-"
                + (length - 1) + "/" + length + "\r\n" : "HTTP/1.1 200 OK\r\n";
        // Without a known length the body ends when the socket closes.
        if (length >= 0) {
            head += "Content-Length: " + (length - offset) + "\r\n";
        }
        if (mime != null) {
            head += "Content-Type: " + mime + "\r\n";
        }
        out.write((head + "Accept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }

    /**
     * The listeners of one url, and whether it is being written to the cache.
     */
    public class Clients {
        public final String url;
        public final Set<CacheListener> listeners = new CopyOnWriteArraySet<CacheListener>();
        public boolean downloading;

        public Clients(String url) {
            this.url = url;
        }

        public void notify(File file, int percents) {
            for (CacheListener l : listeners) {
                l.onFileCached(file, url, percents);
            }
        }

        public void serve(OutputStream out, long offset) throws IOException {
            File file = config.getFile(url);
            byte[] buffer = new byte[8192];
            // Only a complete download is renamed to this name, so a partial file is never served
            // from here.
            if (file.exists()) {
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try {
                    sendHeaders(out, offset, in.length(), config.sources.getMime(url));
                    in.seek(offset);
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                return;
            }
            // Only one full request at a time writes the cache; the others are only relayed.
            File temp = null;
            // Claimed under this Clients' lock so two requests for one url cannot both write;
            // range requests never write, since the file must start at byte 0.
            synchronized (this) {
                if (offset == 0 && !downloading) {
                    downloading = true;
                    temp = new File(file.getPath() + ".download");
                }
            }
            // Every request opens its own origin connection, even one relaying beside the writer.
            HttpSource source = new HttpSource(url);
            OutputStream cache = null;
            try {
                source.seek(offset);
                long length = source.length();
                if (temp != null) {
                    cache = new FileOutputStream(temp);
                    config.sources.put(source.info);
                }
                sendHeaders(out, offset, length, source.info.mime);
                long done = 0;
                int percents = -1;
                for (int n; (n = source.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    if (cache != null) {
                        cache.write(buffer, 0, n);
                        done += n;
                        // Length 200000 and done 8192 give 4; an unknown length keeps p at 0. Only
                        // changes below 100 are reported, so 100 comes once, after the rename.
                        int p = length > 0 ? (int) (done * 100 / length) : 0;
                        if (p != percents && p < 100) {
                            notify(temp, percents = p);
                        }
                    }
                }
                if (cache != null) {
                    cache.close();
                    cache = null;
                    // Kept only when every expected byte arrived or the length was unknown; a
                    // short download stays a temp file and is deleted below.
                    if ((length < 0 || done == length) && temp.renameTo(file)) {
                        notify(file, 100);
                        // The task's constructor marks the file used now; its run on the executor
                        // trims the cache directory.
                        config.diskUsage.executor.submit(config.diskUsage.new TouchFileTask(file));
                    }
                }
            } finally {
                source.close();
                if (cache != null) {
                    cache.close();
                }
                // After a rename temp is gone, so delete only removes a failed or cut-short
                // download, including one where the player disconnected and out.write threw.
                // Clearing downloading lets a later request retry.
                if (temp != null) {
                    temp.delete();
                    synchronized (this) {
                        downloading = false;
                    }
                }
            }
        }
    }
}
