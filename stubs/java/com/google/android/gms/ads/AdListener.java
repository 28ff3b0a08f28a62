// Stand-in for the Mobile Ads SDK's AdListener (no network).
package com.google.android.gms.ads;

public class AdListener {
    public void e() {}
}
