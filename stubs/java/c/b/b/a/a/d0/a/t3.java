// Stand-in for the Mobile Ads SDK's request configuration parcel under its R8 short name.
package c.b.b.a.a.d0.a;

import c.b.b.a.a.s;

public class t3 {
    public final s configuration;

    public t3(s configuration) { this.configuration = configuration; }
}
