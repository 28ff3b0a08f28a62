// Stand-in for the Mobile Ads SDK's interstitial implementation under its R8 short name: shown, then dismissed.
package c.b.b.a.h.a;

import android.app.Activity;

import c.b.b.a.a.d0.a.q0;

public class b40 extends c.b.b.a.a.e0.a_2 {
    public q0 c_4 = new q0();

    public void b(Activity activity) {
        shown++;
        if (c_4.callback != null) {
            c_4.callback.listener.d();
            c_4.callback.listener.b();
        }
    }
}
