// Stand-in for the Mobile Ads SDK's background initialization task under its R8 short name.
package c.b.b.a.a.d0.a;

import android.content.Context;

public class x2 implements Runnable {
    public final a3 manager;
    public final Context context;

    public x2(a3 manager, Context context) { this.manager = manager; this.context = context; }

    public void run() { manager.e(context); }
}
