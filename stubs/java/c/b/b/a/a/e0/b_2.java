// Stand-in for the Mobile Ads SDK's interstitial load callback under its R8 short name.
package c.b.b.a.a.e0;

import c.b.b.a.a.m;

public abstract class b_2 {
    public void a(m error) {}

    public void b(Object ad) {}
}
