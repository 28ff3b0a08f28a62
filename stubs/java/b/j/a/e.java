// Stand-in for AndroidX Fragment under its R8 short name: the real callbacks hand on to the short ones.
package b.j.a;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class e extends androidx.fragment.app.Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); A(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return C(inflater, container, savedInstanceState); }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { B(menu, inflater); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { y(requestCode, resultCode, data); }

    public void A(Bundle savedInstanceState) {}

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void B(Menu menu, MenuInflater inflater) {}

    public void y(int requestCode, int resultCode, Intent data) {}

    public f e() { return (f) getActivity(); }

    public Resources o() { return getResources(); }

    public String r(int resId) { return getString(resId); }

    public void Z(Intent intent, int requestCode) { startActivityForResult(intent, requestCode); }
}
