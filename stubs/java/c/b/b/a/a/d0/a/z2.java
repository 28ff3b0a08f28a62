// Stand-in for the Mobile Ads SDK's initialization callback under its R8 short name.
package c.b.b.a.a.d0.a;

public class z2 {
    public final a3 manager;

    public z2(a3 manager) { this.manager = manager; }
}
