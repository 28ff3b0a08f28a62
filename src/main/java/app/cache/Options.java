/*
 * Serializable set of per-user settings and account flags, mostly int flags with numeric defaults;
 * userId starts at -1, guest at false, email at empty, and audio and automatic video download at
 * 1.
 */
package app.cache;

import java.io.Serializable;

public class Options implements Serializable {
    
    public int galleryOption = 0;
    
    public String label;
    
    public int superBanned;
    
    public int banned;
    
    public int userId = -1;
    
    public boolean guest = false;
    
    public String email = "";
    
    public int trusted = 0;
    
    public int administrator = 0;
    
    public int audioEnabled = 1;
    public int automaticVideoDownload = 1;
    
    public int defaultFilter = 0;
    
    public int delay = 0;
    
    public int maxItems = 0;
    public int minItems = 0;
    
    public int showImproper = 0;
}
