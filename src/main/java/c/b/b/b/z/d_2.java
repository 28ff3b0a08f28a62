/*
 * Declares d_2 as a subclass of a_2 that adds nothing of its own.
 */
package c.b.b.b.z;

import c.b.b.b.q.d.a_2;

public class d_2 extends a_2 {}
