// Stand-in for AndroidX FragmentManager under its R8 short name.
package b.j.a;

import androidx.fragment.app.FragmentManager;

public class k {
    public final FragmentManager manager;

    public k(FragmentManager manager) { this.manager = manager; }
}
