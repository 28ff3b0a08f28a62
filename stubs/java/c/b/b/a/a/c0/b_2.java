// Stand-in for the Mobile Ads SDK's initialization status under its R8 short name.
package c.b.b.a.a.c0;

public class b_2 {}
