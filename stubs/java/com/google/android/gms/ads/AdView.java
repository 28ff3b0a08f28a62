// Stand-in for the Mobile Ads SDK's AdView: a plain "Ad" placeholder, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends c.b.b.a.a.i {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /**
     * The SDK loads over the network; this shows an "Ad" placeholder and calls e() at once.
     */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        addView(text, LayoutParams.MATCH_PARENT, adSize == null ? LayoutParams.WRAP_CONTENT
                : (int) (adSize.height * getResources().getDisplayMetrics().density));
        if (adListener != null) adListener.e();
    }
}
