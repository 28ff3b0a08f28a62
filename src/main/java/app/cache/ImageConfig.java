package app.cache;

import java.io.Serializable;

/**
 * Serializable, so the whole object can be written out and restored as one unit.
 */
public class ImageConfig implements Serializable {
    
    public String token;
    
    public int lastId = -1;
    
    public int pageIndex = 0;
    
    public String folderName = "uploads0001";
    
    public String serverUrl;
    
    public String userName;
    public String password;
    
    public int offset = 0;
    public int total;
    
    public int sortOrder = 0;
    public int filter = 0;

    public int totalPages;

    public int currentPage;

}
