package app.cache;

import java.io.Serializable;

/**
 * Serializable: any field added here must itself be serializable, or writing the object fails.
 */
public class Options implements Serializable {
    
    public int sortMode = 0;
    
    public String label;
    
    public int kind;
    
    public int size;
    
    public int cacheDays = -1;
    
    public boolean enabled = false;
    
    public String theme = "";
    
    public int quality = 0;
    
    public int retries = 0;
    
    public int columns = 1;
    public int rows = 1;
    
    public int timeout = 0;
    
    public int delay = 0;
    
    public int maxItems = 0;
    public int minItems = 0;
    
    public int flags = 0;
}
