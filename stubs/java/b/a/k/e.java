// Stand-in for AndroidX AppCompatActivity under its R8 short name.
package b.a.k;

import androidx.appcompat.app.ActionBar;

public class e extends b.j.a.f {
    public a q() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new a(bar);
    }
}
