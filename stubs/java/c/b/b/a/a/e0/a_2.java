// Stand-in for the Mobile Ads SDK's interstitial ad under its R8 short name: loads at once, no network.
// shown counts the interstitials shown, for the host to observe.
package c.b.b.a.a.e0;

import android.app.Activity;
import android.content.Context;

import c.b.b.a.a.f;
import c.b.b.a.h.a.b40;

public abstract class a_2 {
    public static int shown;

    /**
     * Synchronous success, unlike the SDK's network load.
     */
    public static void a(Context context, String adUnitId, f request, b_2 callback) { callback.b(new b40()); }

    public abstract void b(Activity activity);
}
