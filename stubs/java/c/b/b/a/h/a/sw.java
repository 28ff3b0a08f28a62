// Stand-in for the Mobile Ads SDK's background-init flags under their R8 short name: both off.
package c.b.b.a.h.a;

public class sw {
    public static final sw a = new sw();
    public static final sw b = new sw();

    public Boolean e() { return Boolean.FALSE; }
}
