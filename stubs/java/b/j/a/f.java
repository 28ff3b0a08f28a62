// Stand-in for AndroidX FragmentActivity under its R8 short name.
package b.j.a;

public class f extends androidx.appcompat.app.AppCompatActivity {
    public k k() { return new k(getSupportFragmentManager()); }
}
