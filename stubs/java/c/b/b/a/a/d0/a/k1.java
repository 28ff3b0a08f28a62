// Stand-in for the Mobile Ads SDK's settings manager interface under an R8-style short name.
package c.b.b.a.a.d0.a;

import android.os.RemoteException;

import c.b.b.a.h.a.t60;

public class k1 {
    public void x3(z2 listener) throws RemoteException {}

    public void P1(t60 adapterCreator) throws RemoteException {}

    public void T3(t3 configuration) throws RemoteException {}
}
