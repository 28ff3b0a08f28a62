// Stand-in for a Material components internal class under its R8 short name.
package c.b.b.b.q.d;

public class a_2 {}
