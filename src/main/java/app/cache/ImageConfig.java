/*
 * Serializable holder of server, account, upload-size and ad-frequency settings;
 * currentVersionCode starts at -1 and folderName at a fixed name, while the other fields start at
 * zero or null.
 */
package app.cache;

import java.io.Serializable;

public class ImageConfig implements Serializable {
    
    public String token;
    
    public int currentVersionCode = -1;
    
    public int searchRecordsLimit = 0;
    
    public String folderName = "uploads0001";
    
    public String serverUrl;
    
    public String userName;
    public String password;
    
    public int maxFileVideoSize = 0;
    public int adMinDataCountBetweenAds;
    
    public int interstitialAdEnabled = 0;
    public int interstitialAdSessionFrequency = 0;

    public int maxFileSize;

    public int adMaxDataCountBetweenAds;

}
