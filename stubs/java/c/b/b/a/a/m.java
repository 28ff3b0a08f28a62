// Stand-in for the Mobile Ads SDK's load error under its R8 short name.
package c.b.b.a.a;

public class m extends a_2 {}
