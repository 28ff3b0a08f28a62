// Stand-in for the Mobile Ads SDK's ad error under its R8 short name.
package c.b.b.a.a;

public class a_2 {}
