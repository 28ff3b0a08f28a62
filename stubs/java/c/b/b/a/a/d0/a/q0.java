// Stand-in for the Mobile Ads SDK's interstitial ad interface under its R8 short name.
package c.b.b.a.a.d0.a;

import android.os.RemoteException;

public class q0 {
    public y callback;

    public void j2(y callback) throws RemoteException { this.callback = callback; }
}
