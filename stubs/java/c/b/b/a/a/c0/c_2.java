// Stand-in for the Mobile Ads SDK's initialization listener under its R8 short name.
package c.b.b.a.a.c0;

public interface c_2 {
    void a(b_2 status);
}
