// Stand-in for the Mobile Ads SDK's AdRequest (no network).
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The builder is ignored, while the SDK's AdRequest keeps its settings.
     */
    public AdRequest(Builder builder) {}

    public static class Builder {}
}
