// Stand-in for the Mobile Ads SDK's mediation adapter creator under its R8 short name.
package c.b.b.a.h.a;

public class t60 {}
