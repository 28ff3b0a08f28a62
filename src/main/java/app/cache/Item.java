package app.cache;

import app.ui.stronzagram.StronzagramAdapter;

public class Item {
    
    public int id;
    
    public String title = "";
    public String author = "";
    
    public int width = 0;

    public String description = "";
    public int x = 0;
    public int y = 0;
    
    public String url = "";
    public int likes = 0;

    /**
     * 0 is decoded to a bitmap; 1 and 2 are handled as a cached file path.
     */
    public int mediaType = 0;
    
    public int comments;
    public int views;
    
    public int pageNumber = 0;
    public StronzagramAdapter.ImageViewHolder holder;
}
