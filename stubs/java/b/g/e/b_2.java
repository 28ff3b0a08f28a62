// Stand-in for AndroidX FileProvider's path strategy under its R8 short name.
package b.g.e;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;

public class b_2 {
    public final Context context;
    public final String authority;

    public b_2(Context context, String authority) { this.context = context; this.authority = authority; }

    public static b_2 a(Context context, String authority) { return new b_2(context, authority); }

    public Uri b(File file) { return FileProvider.getUriForFile(context, authority, file); }
}
