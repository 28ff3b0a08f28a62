// Stand-in for the Mobile Ads SDK's client registry and its flag reader under their R8 short names.
package c.b.b.a.a.d0.a;

public class x {
    public static final x d = new x();
    public final Flags c = new Flags();

    public static class Flags {
        public Boolean a(Object flag) { return Boolean.FALSE; }
    }
}
