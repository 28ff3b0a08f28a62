/*
 * Holds one load's result: a decoded bitmap or a local file path.
 */
package app.cache;

import android.graphics.Bitmap;

public class CachedImage {
    
    public Bitmap bitmap;
    
    public String path;
    
}
