package app.publish;

import android.util.Log;

import c.b.b.a.a.a_2;
import c.b.b.a.a.l;

import it.welbetor.shittagram.activity.MainActivity;

/**
 * Listener for the activity's interstitial ad. Only dismissal and a failed show change state; the
 * other callbacks just log.
 */
public class InterstitialAdListener extends l {
    public final MainActivity.InterstitialLoadCallback owner;

    public InterstitialAdListener(MainActivity.InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void b() {
        // Called when fullscreen content is dismissed.
        owner.activity.interstitialAd = null;
        Log.d("InterstitialAd", "Ad dismissed fullscreen content.");
        // The old reference is cleared before a new ad is requested. A failed show below clears it
        // but requests no replacement.
        owner.activity.loadInterstitialAd();
    }

    @Override
    public void c(a_2 adError) {
        // Called when fullscreen content failed to show.
        Log.e("InterstitialAd", "Ad failed to show fullscreen content.");
        owner.activity.interstitialAd = null;
    }

    @Override
    public void e() {
        // Called when an impression is recorded for an ad.
        Log.d("InterstitialAd", "Ad recorded an impression.");
    }

    @Override
    public void a() {
        // Called when the ad is clicked.
        Log.d("InterstitialAd", "Ad was clicked.");
    }

    @Override
    public void d() {
        // Called when fullscreen content is shown.
        Log.d("InterstitialAd", "Ad showed fullscreen content.");
    }
}
