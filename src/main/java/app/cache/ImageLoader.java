/*
 * Loads media for list view holders in the background and caches it both in memory and on disk.
 * display serves memory-cache hits at once and otherwise calls enqueue, which pushes a request
 * onto a stack read by one LoaderThread; the thread starts on the first enqueue. The thread pops
 * the newest request, and loadImage reads the file in cacheDir or downloads it there. The result
 * goes into softCache, and a UiUpdater posted to the UI thread binds it only if the holder's photo
 * view is still tagged with the same url. queue.items serves both as the request stack and as the
 * lock for wait and notifyAll.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import app.util.Utils;
import app.ui.stronzagram.StronzagramAdapter;
import app.ui.stronzagram.StronzagramAdapter.ImageViewHolder;

import it.welbetor.shittagram.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

public class ImageLoader {

    // preso in locale e riutilizzato sice
    public StronzagramAdapter adapter;

    // in-memory cache of loaded items, keyed by url
    public HashMap<String, SoftReference<CachedImage>> softCache = new HashMap<String, SoftReference<CachedImage>>();

    // pending load requests
    public RequestQueue queue = new RequestQueue();

    // directory where downloaded files are cached
    public File cacheDir;

    // background thread that serves the queue
    public LoaderThread loaderThread;
    
    /**
     * Pairs a url with the holder that asked for it; enqueue compares the holder by reference, and
     * loadImage rechecks the holder's current item against url.
     */
    public class LoadRequest {
        
        public String url;
        
        public ImageViewHolder target;
        
        public LoadRequest(String url, ImageViewHolder target) {
            this.url = url;
            this.target = target;
        }
    }
    
    // one instance, background
    public class LoaderThread extends Thread {
        /**
         * Waits on queue.items while the stack is empty, and notifyAll in enqueue wakes it. An
         * interrupt during wait ends the loop through InterruptedException. An interrupt during a
         * load ends it at the interrupted check, which also clears the flag.
         */
        @Override
        public void run() {
            try {
                while (true) {
                    synchronized (queue.items) {
                        if (queue.items.size() == 0) queue.items.wait();
                    }
                    if (queue.items.size() != 0) {
                        LoadRequest r;
                        synchronized (queue.items) {
                            r = queue.items.pop();
                        }
                        CachedImage image = loadImage(r);
                        if (image != null) {
                            
                            softCache.put(r.url,
                                    new SoftReference<CachedImage>(image));
                            // The tag check drops the result for a holder that was rebound to
                            // another url during the load; the result still stays in softCache for
                            // later display calls.
                            if (r.target != null && r.target.photoView != null) {
                                Object tag = r.target.photoView.getTag();
                                if (tag != null && tag.equals(r.url)) {
                                    
                                    UiUpdater updater = new UiUpdater(image, r.target);
                                    
                                    // The view's context is cast to Activity to reach
                                    // runOnUiThread, because views may only be touched on the UI
                                    // thread.
                                    Activity a = (Activity) r.target.photoView
                                            .getContext();
                                    a.runOnUiThread(updater);
                                }
                            }
                        }
                    }
                    if (Thread.interrupted()) break;
                }
                
            } catch (InterruptedException e) {
            }
        }
    };
    
    /**
     * Its stack doubles as the monitor that the loader thread waits on, so every access to it is
     * made inside synchronized blocks on the same object.
     */
    public class RequestQueue {
        // the most recent request is served first
        public Stack<LoadRequest> items = new Stack<>();

    }
    
    /**
     * Replaces any pending request of the same holder, so a recycled holder keeps only its newest
     * url. For example, with stack [A for h1, B for h2], enqueue(C, h1) leaves [B, C], and C is
     * served first.
     */
    public final void enqueue(String url, ImageViewHolder target) {

        LoadRequest r = new LoadRequest(url, target);
        synchronized (queue.items) {
            // i advances only when nothing was removed, because remove(i) shifts the next element
            // into slot i.
            for (int i = 0; i < queue.items.size();) {
                if (queue.items.get(i).target == target) queue.items.remove(i);
                else
                    i++;
            }

            queue.items.push(r);
            queue.items.notifyAll();
        }

        // Starts the thread lazily on the first enqueue; calling Thread.start on a thread that was
        // already started throws IllegalThreadStateException, which the NEW check avoids.
        if (loaderThread.getState() == Thread.State.NEW) loaderThread.start();
    }

    /**
     * Creates the worker without starting it, then picks cacheDir: MainActivity.mediaDir when
     * external storage is mounted, otherwise the app's internal cache directory.
     */
    public ImageLoader(Context context) {
        loaderThread = new LoaderThread();
        // NORM_PRIORITY - 1 is 4 on the 1 to 10 scale, one step below the default of 5.
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

        // Make background thread low priority, to avoid affecting UI
        // performance

        // Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            cacheDir = new File(MainActivity.mediaDir);
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) cacheDir.mkdirs();
    }

    /**
     * Remembers adapter for UiUpdater, then serves the holder's item from softCache or queues it.
     * A key whose SoftReference the garbage collector has cleared yields a null image and falls
     * through to the queue, like a missing key.
     */
    public void display(StronzagramAdapter adapter, Activity activity, ImageViewHolder h) {

        this.adapter = adapter;
        Item item = h.imageItem;
        String url = item.url;
        int mediaType = item.mediaType;

        // Is the bitmap in our memory cache?
        if (softCache.containsKey(url)) {
            SoftReference<CachedImage> ref = softCache.get(url);
            CachedImage image = ref.get();
            if (image != null) {
                h.loadingBar.setVisibility(View.GONE);
                // media type 0 is shown as a bitmap, 1 and 2 as a file path
                if (mediaType == 0) {
                    h.photoView.setImageBitmap(ref.get().bitmap);

                }
                if (mediaType == 1 ||
                        mediaType == 2) {
                    
                    h.localPath = ref.get().path;
                    // For types 1 and 2 the adapter binds the holder from localPath, instead of a
                    // bitmap being set here.
                    adapter.bindItem(h);
                }
                return;
            }

        }

        // queue job to download the image
        enqueue(url, h);
        // The loading bar stays visible until UiUpdater hides it.
        h.loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the loader thread. It returns null for a stale request, a failed download, or an
     * unknown type whose file is already cached; otherwise it returns a CachedImage with bitmap or
     * path set according to the media type.
     */
    private CachedImage loadImage(LoadRequest r) {
        CachedImage image = new CachedImage();
        
        Item item = r.target.imageItem;
        // The holder has moved on to another item (shown from the memory cache): the request is stale.
        if (!r.url.equals(item.url)) return null;
        String url = item.url;
        int mediaType = item.mediaType;

        // The disk name is the url's hashCode in decimal, so it can be negative: a hash of -1234
        // gives cacheDir/-1234. A given url maps to the same name on every load, which lets later
        // loads skip the download.
        String fileName = String.valueOf(url.hashCode());
        File f = new File(cacheDir, fileName);

        // A missing file is fetched by type: type 0 is downloaded and decoded, type 2 is
        // downloaded and keeps its path, and type 1 only gets the path, with nothing written here.
        if (!f.exists()) {
            try {
                if (mediaType == 0) {
                    
                    // try-with-resources closes both streams before decoding starts, so the file
                    // is complete on disk when decodeFile reads it.
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = new FileOutputStream(f)) {
                        Utils.copyStream(in, out);
                    }
                    image.bitmap = decodeFile(f);
                }
                if (mediaType == 1) {
                    image.path = this.cacheDir + "/" + fileName;
                }
                if (mediaType == 2) {
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = new FileOutputStream(f)) {
                        Utils.copyStream(in, out);
                    }
                    image.path = this.cacheDir + "/" + fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file is removed so that the next display downloads it again.
                f.delete();
                return null;
            }
        } else {
            // A file already on disk is reused without any network access.
            if (mediaType == 0) {
                image.bitmap = decodeFile(f);
            } 
            else if (mediaType == 1 || mediaType == 2) {
                image.path = this.cacheDir + "/" + fileName;
            } 
            else {
                return null;
            }
        }
        
        return image;
    }

    /**
     * Decodes a file into a bitmap, or returns null if the file is missing, cannot be read or is
     * too large for memory; BitmapFactory also returns null for data it cannot decode.
     */
    public final Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();

            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, so a
            // 1000x1000 image takes about 2 MB instead of 4 MB.
            o.inPreferredConfig = Bitmap.Config.RGB_565;

            try (FileInputStream fio = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(fio, null, o);
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    // Used to display bitmap in the UI thread
    public class UiUpdater implements Runnable {
        public CachedImage image;
        public ImageViewHolder holder;

        public UiUpdater(CachedImage image, ImageViewHolder photoToLoad) {
            this.image = image;
            this.holder = photoToLoad;
        }

        /**
         * Runs on the UI thread. mediaType is read from the holder's current item at run time, and
         * adapter is the one stored by the latest display call.
         */
        @Override
        public void run() {
            
            // view smarralto
            if (holder == null) return;
            if (holder.loadingBar == null) return;
            
            int mediaType = holder.imageItem.mediaType;
            
            if (image != null) {

                holder.loadingBar.setVisibility(View.GONE);
                if (mediaType == 0) {
                    holder.photoView.setImageBitmap(image.bitmap);
                }
                if (mediaType == 1 || mediaType == 2) {
                    holder.localPath = image.path;
                    adapter.bindItem(holder);
                }
            } else {
                holder.loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
