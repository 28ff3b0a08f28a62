// Stand-in for the Mobile Ads SDK's executors under their R8 short name.
package c.b.b.a.h.a;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class bh0 {
    public static final Executor a = AsyncTask.THREAD_POOL_EXECUTOR;
    public static final Executor b = AsyncTask.SERIAL_EXECUTOR;
}
