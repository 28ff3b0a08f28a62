// Stand-in for AndroidX ActionBar under its R8 short name.
package b.a.k;

import androidx.appcompat.app.ActionBar;

public class a {
    public final ActionBar bar;

    public a(ActionBar bar) { this.bar = bar; }

    public void e() { bar.hide(); }

    public void i(int options) { bar.setDisplayOptions(options); }

    public void j(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    public void l(CharSequence title) { bar.setTitle(title); }
}
