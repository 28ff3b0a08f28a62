// Stand-in for the Mobile Ads SDK's logger under its R8 short name.
package c.b.b.a.h.a;

import android.util.Log;

public class mh0 {
    public static void b(String message) { Log.d("Ads", message); }

    public static void e(String message, Throwable error) { Log.e("Ads", message, error); }

    public static void h(String message, Throwable error) { Log.w("Ads", message, error); }

    public static void i(String message, Throwable error) { Log.w("Ads", message, error); }
}
