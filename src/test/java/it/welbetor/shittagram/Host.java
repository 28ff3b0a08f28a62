/*
 * Gives the tests and the start run a phone around the app. start resets Backend, storage,
 * permissions and the app's static state, and the tests call it first. launch, login and main then
 * open the activities the way the app's own intents lead. Every wait goes through waitFor, which
 * alternates idling the main looper with polling a condition. That lets work finished on real
 * threads reach the views before the condition is checked.
 */
package it.welbetor.shittagram;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.core.content.FileProvider;

import backend.Backend;
import it.welbetor.shittagram.activity.LoginActivity;
import it.welbetor.shittagram.activity.MainActivity;

/** What the phone does around the app in tests and in the start: backend, permissions, launcher, waiting. */
public final class Host {

    /**
     * Starts (or resets) the backend stand-in, mounts storage and grants the storage permissions the
     * login screen asks for, as on a phone; app statics that outlive a test in the sandbox start afresh.
     */
    public static Application start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics live in MainActivity and LoginActivity, so they are reset here by hand.
        MainActivity.configuration = null;
        MainActivity.proxy = null;
        MainActivity.publishing = false;
        MainActivity.showInterstitial = false;
        MainActivity.interstitialCount = 0;
        LoginActivity.IsSharedFromOtherApp = false;
        // FileProvider keeps its path roots per authority in the static sCache map; clearing it
        // makes the next URI lookup build them from this run's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return app;
    }

    /** Launches the manifest's launcher activity with the launcher intent, as Android does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the intent for the launcher activity, and its
        // component names the class to build.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible; the idle after it runs
        // the work those steps posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A 20-second limit; the looper is idled before each check, so the condition also sees
        // main-thread work posted by the threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The 20 ms sleep gives background threads time to run between polls.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog while it is showing, else null. */
    public static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        // AlertDialogs report their message and other dialogs their title; String.valueOf turns a
        // null message into the text "null", not null.
        if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
        return String.valueOf(shadowOf(d).getTitle());
    }

    public static void waitForDialog(String text) {
        waitFor(() -> text.equals(dialogText()));
    }

    /** Marks the consent as given, as Accept does, so MainActivity starts at once. */
    public static void consent(Application app) throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "Stronzagram");
        // mkdirs is needed because FileOutputStream does not create parent directories; the stream
        // is closed at once, which leaves an empty file.
        dir.mkdirs();
        new FileOutputStream(new File(dir, "userdata_classic.txt")).close();
    }

    /** Logs in through the login form and starts MainActivity with the intent LoginActivity sent. */
    public static MainActivity login(String email, String password) throws Exception {
        LoginActivity login = (LoginActivity) launch();
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.emailSignInButton.performClick();
        return main(login);
    }

    public static MainActivity main(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the value is saved in the array on the
        // poll that first finds it.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // MainActivity is built from the intent that was actually sent, so it gets the extras the
        // login screen put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idle();
        return main;
    }

    /** Every visible text on screen, in layout order. */
    public static void texts(View view, StringBuilder out) {
        // Any view that is not VISIBLE ends the walk for its whole subtree, so children of
        // INVISIBLE or GONE groups are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
