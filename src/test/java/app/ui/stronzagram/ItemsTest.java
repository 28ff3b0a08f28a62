/*
 * Tests the feed rows in a Robolectric sandbox with the app's Backend running. Each test logs in,
 * opens the HomeFragment, filters it and binds rows by scrolling the RecyclerView. Then it checks
 * what each row shows, where images, GIFs and videos are loaded and cached, and what like, share,
 * report and delete do on the screen and in Backend. Every call into the app is followed by
 * Host.idle or Host.waitFor, because AsyncTask work runs on real threads and its results reach the
 * views only through the main looper.
 */
package app.ui.stronzagram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import app.cache.Item;
import app.publish.HomeFragment;
import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.LoginActivity;
import it.welbetor.shittagram.activity.MainActivity;
import it.welbetor.shittagram.animatedgif.GifImageView;
import it.welbetor.shittagram.customvideoview.CustomVideoView;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        Host.consent(Host.start());
    }

    /**
     * Waits for the progress dialog to close, so home.images holds the loaded feed before any row
     * is read.
     */
    void open(MainActivity m) {
        main = m;
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Host.waitFor(() -> !home.progressDialog.isShowing());
    }

    /**
     * Sets the filter fields directly, then clicks the filter button, which reloads the feed; the
     * wait lets the reload finish.
     */
    void filter(String language, int fileType) {
        home.language = language;
        home.fileTypeFilter = fileType;
        home.filterButton.performClick();
        Host.waitFor(() -> !home.progressDialog.isShowing());
    }

    /** The row of the feed's position, scrolled into view and bound. */
    StronzagramAdapter.ImageViewHolder row(int position) {
        // Scrolling alone only queues the bind; idling the main looper runs the layout that binds
        // the row's holder.
        home.recyclerView.scrollToPosition(position);
        Host.idle();
        Item item = home.images.get(position);
        // Checks that the item and its holder point at each other, so the holder returned is the
        // one bound to this position.
        assertSame(item, item.holder.imageItem);
        return item.holder;
    }

    File cached(Item item) {
        // The cache file is named by the URL's hashCode appended to MainActivity.mediaDir; the
        // other tests rely on the same naming.
        return new File(MainActivity.mediaDir + item.url.hashCode());
    }

    /**
     * Clicks the dialog's positive button; the cast assumes the dialog is a framework AlertDialog.
     */
    void yes(DialogInterface dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rowsBindAndImagesComeFromCache() throws Exception {
        open(Host.login("plain@example.com", "plain123"));
        filter("ALL", 10);
        int ad = 0;
        while (home.images.get(ad).mediaType != 3) ad++;
        StronzagramAdapter.ImageViewHolder h = row(ad);
        assertEquals(View.GONE, h.wrapperLayout.getVisibility());
        assertTrue(h.advLayout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        for (View v : new View[] {h.likeToggle, h.reportButton, h.trashButton, h.banButton}) assertFalse(v.isShown());
        // The trash button on row 2 must be GONE, while row 0, checked below, has it VISIBLE.
        assertEquals(View.GONE, row(2).trashButton.getVisibility());
        h = row(0);
        Item item = h.imageItem;
        assertEquals(1, item.id);
        assertEquals(item.uploadDateTime, h.infoText.getText().toString());
        assertFalse(h.playButton.isShown());
        assertEquals("2 likes", h.likeCountText.getText().toString());
        // View.VISIBLE is 0, INVISIBLE is 4 and GONE is 8, so the OR is 0 only when both views are
        // VISIBLE; for example VISIBLE with GONE gives 8.
        assertEquals(View.VISIBLE, h.likeToggle.getVisibility() | h.trashButton.getVisibility());
        assertEquals(View.GONE, h.banButton.getVisibility());
        View[] views = {h.likeToggle, h.shareButton, h.reportButton, h.trashButton, h.downloadButton};
        Class<?>[] types = {LikeClickListener.class, ShareClickListener.class, ReportClickListener.class, DeleteClickListener.class, DownloadClickListener.class};
        for (int i = 0; i < views.length; i++) assertTrue(types[i].isInstance(shadowOf(views[i]).getOnClickListener()));
        StronzagramAdapter.ImageViewHolder r = h;
        // The holder is copied into a final local so the lambda can capture it, since h is
        // reassigned.
        Host.waitFor(() -> r.photoView.getDrawable() != null);
        assertTrue(cached(item).exists());
        StronzagramAdapter a = home.imageAdapter;
        // From here the origin media is gone, so any image shown must come from the app's own
        // caches.
        Backend.media.remove(1);
        h.photoView.setImageDrawable(null);
        // The drawable appears without any wait, so this display is expected to come from the
        // in-memory softCache.
        a.imageLoader.display(a, main, h);
        assertNotNull(h.photoView.getDrawable());
        a.imageLoader.softCache.clear();
        h.photoView.setImageDrawable(null);
        // With softCache cleared and the origin removed, the image can still arrive only from the
        // file on disk, and this time it comes asynchronously.
        a.imageLoader.display(a, main, h);
        Host.waitFor(() -> r.photoView.getDrawable() != null);

        // a download cut off midway is fetched again, not kept as the cached file
        java.net.ServerSocket server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        // Counts the requests; the first response is a chunked body with one 5-byte chunk and no
        // closing zero chunk before the socket closes, so that download ends early.
        int[] requests = {0};
        new Thread(() -> {
            try {
                // Each connection is accepted and closed in turn; closing the server makes accept
                // throw, and the catch ends the thread.
                while (true) try (java.net.Socket s = server.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                    // Reads the request headers up to the blank line, so the client has finished
                    // sending before the response is written.
                    while (!in.readLine().isEmpty()) { }
                    String body = requests[0]++ == 0 ? "5\r\nhello\r\n" : "0\r\n\r\n";
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + body).getBytes());
                }
            } catch (java.io.IOException e) { }
        }).start();
        item.url = "http://127.0.0.1:" + server.getLocalPort() + "/cut.jpg";
        // The tag is set to the new URL as well, so the holder still counts as bound to this URL
        // when the load completes.
        h.photoView.setTag(item.url);
        a.imageLoader.display(a, main, h);
        Host.waitFor(() -> requests[0] == 1);
        a.imageLoader.display(a, main, h);
        // A second request means the first, cut-off download did not leave a cache file that
        // display could use.
        Host.waitFor(() -> requests[0] == 2);
        server.close();
    }

    @Test
    public void videoPlaysThroughProxyThenFromCacheAndIsShared() throws Exception {
        // With automaticVideoDownload at 0, the row must wait for the download button instead of
        // setting a video path.
        Backend.users.get(2).put("automaticVideoDownload", 0);
        open(Host.login("plain@example.com", "plain123"));
        filter("eng", 1);
        StronzagramAdapter.ImageViewHolder h = row(0);
        Item item = h.imageItem;
        assertEquals(View.VISIBLE, h.downloadButton.getVisibility());
        assertNull(shadowOf(h.videoView).getVideoPath());
        assertTrue(h.playButton.isShown());
        h.downloadButton.performClick();
        CustomVideoView v = h.videoView;
        Host.waitFor(() -> shadowOf(v).getVideoPath() != null);
        String path = shadowOf(v).getVideoPath();
        assertTrue(path, path.startsWith("http://127.0.0.1:" + MainActivity.proxy.port + "/"));
        // The adapter is expected to be registered as a progress listener for this URL on the
        // shared proxy.
        assertTrue(MainActivity.proxy.getClients(item.url).listeners.contains(home.imageAdapter));
        byte[] origin = Backend.media.get(3);
        try (InputStream in = new URL(path).openStream()) {
            assertArrayEquals(origin, in.readAllBytes());
        }
        assertArrayEquals(origin, Files.readAllBytes(cached(item).toPath()));
        // Turning automatic download on and rebinding must now play the cached file directly,
        // without the proxy or the download button.
        MainActivity.user.automaticVideoDownload = 1;
        home.imageAdapter.notifyItemChanged(0);
        Host.idle();
        // The rebind may use a different holder, so it is read again from the item.
        h = item.holder;
        assertEquals(View.GONE, h.downloadButton.getVisibility());
        assertEquals(cached(item).getPath(), shadowOf(h.videoView).getVideoPath());
        h.shareButton.performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        // Sharing a video copies it into shareDir under the URL's hashCode with a .mp4 extension.
        assertArrayEquals(origin, Files.readAllBytes(new File(MainActivity.shareDir, item.url.hashCode() + ".mp4").toPath()));
    }

    @Test
    public void gifAnimatesTapTogglesCorruptGifStaysIdle() throws Exception {
        // Item index 4 is given Type 2, and media 5 becomes a copy of media 4 cut or zero-padded
        // to 700 bytes; row 1 is expected to end up with no decoder.
        Backend.items.get(4).put("Type", 2);
        Backend.media.put(5, Arrays.copyOf(Backend.media.get(4), 700));
        open(Host.login("plain@example.com", "plain123"));
        filter("ALL", 2);
        GifImageView g = row(0).gifView;
        Host.waitFor(() -> g.decoder != null && g.decoder.loopIndex > 0);
        assertEquals(3, g.decoder.header.frameCount);
        assertNotNull(g.getDrawable());
        assertTrue(cached(home.images.get(0)).exists());
        // Taps at x 10, then 160 twice: a tap at 10 must leave running as it was, and each tap at
        // 160 must flip it. For example true, true, false, true. The play button shows exactly
        // when the GIF is not running.
        for (int x : new int[] {10, 160, 160}) {
            boolean was = g.running;
            g.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
            assertEquals(x == 160 ? !was : was, g.running);
            assertEquals(!g.running, row(0).playButton.isShown());
        }
        StronzagramAdapter.ImageViewHolder bad = row(1);
        // Once localPath is set the file has been fetched, so the missing decoder, thread and
        // drawable come from the decode, not from a pending load.
        Host.waitFor(() -> bad.localPath != null);
        assertNull(bad.gifView.decoder);
        assertNull(bad.gifView.thread);
        assertNull(bad.gifView.getDrawable());
    }

    @Test
    public void likeUnlikeTogglesHeartCountAndServer() throws Exception {
        open(Host.login("plain@example.com", "plain123"));
        StronzagramAdapter.ImageViewHolder h = row(0);
        // Starts from 2 likes: the first click must check the toggle and show 3, the second must
        // uncheck it and show 2, and Backend's like list for index 1 follows each click.
        for (int n : new int[] {3, 2}) {
            h.likeToggle.performClick();
            assertEquals(n == 3, h.likeToggle.isChecked());
            assertEquals(n + " likes", h.likeCountText.getText().toString());
            Host.waitFor(() -> Backend.likes.get(1).size() == n);
        }
    }

    @Test
    public void guestSeesNoLikeToggle() throws Exception {
        LoginActivity login = (LoginActivity) Host.launch();
        login.guestButton.performClick();
        open(Host.main(login));
        assertEquals(View.GONE, row(0).likeToggle.getVisibility());
    }

    /**
     * Shares row 0's image and checks the JPEG copy in shareDir. Color.red / 128 maps red values 0
     * to 127 to 0 and values 128 to 255 to 1, so the argument says whether the pixel at (60, 24)
     * must be dark or bright red.
     */
    Uri share(int red) throws Exception {
        StronzagramAdapter.ImageViewHolder h = row(0);
        Host.waitFor(() -> h.photoView.getDrawable() != null);
        h.shareButton.performClick();
        // The started activity is a chooser, and the send intent it wraps is read from
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File f = new File(MainActivity.shareDir, h.imageItem.url.hashCode() + ".jpeg");
        assertEquals(red, Color.red(BitmapFactory.decodeFile(f.getPath()).getPixel(60, 24)) / 128);
        return uri;
    }

    @Test
    public void shareAddsWatermarkAndFlagsInterstitial() throws Exception {
        open(Host.login("plain@example.com", "plain123"));
        Uri uri = share(0);
        assertEquals("content", uri.getScheme());
        assertEquals(main.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(MainActivity.showInterstitial);
    }

    @Test
    public void shareWithoutWatermarkOrInterstitialWhenRemoved() throws Exception {
        // The user flag and the config value both change the share: share(1) expects the bright
        // pixel, and no interstitial is flagged.
        Backend.users.get(2).put("forceSubscribedToRemoveVia", 1);
        Backend.config.put("interstitialAdEnabled", 0);
        open(Host.login("plain@example.com", "plain123"));
        share(1);
        assertFalse(MainActivity.showInterstitial);
    }

    /** Deletes the first row's item through the trash button and its dialog; it is gone from the next feed. */
    void deleteFirst() {
        int id = row(0).imageItem.id;
        // The row is fetched again before the click, so the holder used is the one currently bound
        // to position 0.
        row(0).trashButton.performClick();
        yes(home.imageAdapter.deleteDialog);
        Host.waitForDialog(main.getString(R.string.LazyAdapterJSONDeletePostexecute));
        // Reloading the feed through the filter is what proves the deleted id no longer comes back
        // from Backend.
        filter("eng", 10);
        for (Item i : home.images) assertNotEquals(id, i.id);
    }

    @Test
    public void reportThenDeleteOwnItem() throws Exception {
        open(Host.login("plain@example.com", "plain123"));
        StronzagramAdapter a = home.imageAdapter;
        row(0).reportButton.performClick();
        assertTrue(a.reportDialog.isShowing());
        yes(a.reportDialog);
        Host.waitForDialog(main.getString(R.string.LazyAdapterJSONSegnalaPostexecute));
        // The report is expected to be the first entry in Backend.reports and to carry the
        // reported item's id.
        assertEquals(1, Backend.reports.get(0).getInt("imageID"));
        deleteFirst();
    }

    @Test
    public void administratorDeletesOthersItem() throws Exception {
        open(Host.login("admin@example.com", "admin123"));
        // The first row is item 6, owned by user 3, not the logged-in administrator, so
        // deleteFirst exercises deleting someone else's item.
        assertEquals(3, Backend.items.get(5).getInt("UserID"));
        assertEquals(6, row(0).imageItem.id);
        deleteFirst();
    }
}
