// Stand-in for the Mobile Ads SDK's flag set under its R8 short name.
package c.b.b.a.h.a;

import android.content.Context;

public class hv {
    public static final Object A8 = new Object();

    public static void c(Context context) {}
}
