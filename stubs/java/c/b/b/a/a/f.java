// Stand-in for the Mobile Ads SDK's ad request and its builder under their R8 short names.
package c.b.b.a.a;

public class f {
    public f(a_2 builder) {}

    public static class a_2 {}
}
