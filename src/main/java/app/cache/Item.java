/*
 * A media entry: url and mediaType drive ImageLoader's download, its cache file name and its
 * display choice, while the other fields carry upload, like and video data.
 */
package app.cache;

import app.ui.stronzagram.StronzagramAdapter;

public class Item {
    
    public int id;
    
    public String fileName = "";
    public String folder = "";
    
    public int userId = 0;

    public String uploadDateTime = "";
    public int likeCount = 0;
    public int liked = 0;
    
    public String url = "";
    public int needToVerify = 0;

    public int mediaType = 0;
    
    public int videoHeight;
    public int videoWidth;
    
    public int improper = 0;
    public StronzagramAdapter.ImageViewHolder holder;
}
