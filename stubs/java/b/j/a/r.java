// Stand-in for AndroidX FragmentTransaction under its R8 short name.
package b.j.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class r {
    public FragmentTransaction transaction;

    public r c(int containerId, Fragment fragment) { transaction.replace(containerId, fragment); return this; }

    public int b() { return transaction.commit(); }
}
