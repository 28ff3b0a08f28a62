/*
 * Static helpers with no shared state. When a content provider exposes no file path, the Uri
 * resolver falls back on the stream copier and writes the content into the cache directory. The
 * GIF check reads the whole file into memory for the decoder.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import app.gif.GifDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;

/**
 * The app's own static helpers.
 */
public class Utils {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream, and each pass writes exactly the n bytes just
        // read, so a short last read of 300 bytes writes 300. Neither stream is closed here.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    // True when a network is connected.
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    // Media type of a GIF file: 2 when it holds more than one image, else 0.
    public static int gifMediaType(String path, Context context) {
        try {
            GifDecoder decoder = new GifDecoder();
            decoder.load(Files.readAllBytes(new File(path).toPath()));
            return decoder.header.frameCount > 1 ? 2 : 0;
        } catch (Exception e) {
            // Any read or decode failure counts as 0, the same as a single-frame GIF.
            return 0;
        }
    }

    // File path behind a picked file or content Uri; a content Uri without one is copied to the cache dir.
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) throw new URISyntaxException(uri.toString(), "Not a file or content Uri");
        String name = "picked";
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // When a provider reports a path in the DATA column, that path is returned
                // directly, with no copy.
                if (i >= 0 && cursor.getString(i) != null) return cursor.getString(i);
                i = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getName keeps only the last path segment, so a display name that holds
                // directories still lands directly in the cache dir; without a name the copy is
                // called "picked".
                if (i >= 0 && cursor.getString(i) != null) name = new File(cursor.getString(i)).getName();
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copyStream(in, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
