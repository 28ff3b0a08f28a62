// Stand-in for the Mobile Ads SDK's full-screen content callback under its R8 short name.
package c.b.b.a.a;

public class l {
    public void a() {}

    public void b() {}

    public void c(a_2 adError) {}

    public void d() {}

    public void e() {}
}
