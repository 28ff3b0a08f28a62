// Stand-in for the Mobile Ads SDK's request configuration under its R8 short name.
package c.b.b.a.a;

public class s {
    public int a = -1;
    public int b = -1;
}
