// Stand-in for the Mobile Ads SDK's settings manager under its R8 short name: initialises at once.
package c.b.b.a.a.d0.a;

import android.content.Context;

import c.b.b.a.a.c0.b_2;
import c.b.b.a.a.c0.c_2;
import c.b.b.a.a.s;

import java.util.ArrayList;

public class a3 {
    public static final a3 instance = new a3();
    public final Object a = new Object();
    public final ArrayList<c_2> b_4 = new ArrayList<>();
    public boolean c_4;
    public boolean d;
    public final Object e = new Object();
    public k1 f;
    public s g = new s();

    public static a3 c() { return instance; }

    public void a(Context context) { if (f == null) f = new k1(); }

    public b_2 b() { return new b_2(); }

    public void e(Context context) {
        synchronized (a) {
            c_4 = false;
            d = true;
            for (c_2 listener : b_4) listener.a(b());
            b_4.clear();
        }
    }
}
