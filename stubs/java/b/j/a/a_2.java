// Stand-in for AndroidX BackStackRecord (a transaction on a fragment manager) under its R8 short name.
package b.j.a;

public class a_2 extends r {
    public a_2(k manager) { transaction = manager.manager.beginTransaction(); }
}
