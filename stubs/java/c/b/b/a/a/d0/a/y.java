// Stand-in for the Mobile Ads SDK's full-screen callback wrapper under its R8 short name.
package c.b.b.a.a.d0.a;

import c.b.b.a.a.l;

public class y {
    public final l listener;

    public y(l listener) { this.listener = listener; }
}
