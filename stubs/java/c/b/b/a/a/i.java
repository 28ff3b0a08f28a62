// Stand-in for the Mobile Ads SDK's base banner view under its R8 short name.
package c.b.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public class i extends FrameLayout {
    public i(Context context) { super(context); }
}
