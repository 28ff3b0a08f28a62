/*
 * put keeps one entry per url, overwriting earlier ones; getMime falls back to video/mp4 for urls
 * never stored.
 */
package app.source;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the origin's mime type of each cached url in the app's preferences, since cached files
 * are named without an extension.
 */
public class CacheDirs {
    public final SharedPreferences prefs;

    public CacheDirs(Context context) {
        prefs = context.getSharedPreferences("video-cache", Context.MODE_PRIVATE);
    }

    public void put(SourceInfo info) {
        // apply writes in the background while the new value is readable at once.
        prefs.edit().putString(info.url, info.mime).apply();
    }

    public String getMime(String url) {
        return prefs.getString(url, "video/mp4");
    }
}
