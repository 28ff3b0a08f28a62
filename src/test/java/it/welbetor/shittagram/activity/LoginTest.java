/*
 * Drives LoginActivity under Robolectric against the in-memory Backend, covering form checks, a
 * rejected and an accepted login, saved credentials at the next start, guest entry and the update
 * prompt. setUp runs Host.start() and then Host.consent(app) before every test. The tests share
 * static state with the app and the server. They check what a login did by reading
 * MainActivity.user, MainActivity.configuration, MainActivity.languageCodes and Backend.sessions.
 * Some tests also change Backend.users or Backend.versionCode directly to steer the server's
 * replies.
 */
package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        Host.consent(app);
    }

    @Test
    public void formErrorsSendNothingAndWrongCredentialsFail() throws Exception {
        LoginActivity login = (LoginActivity) Host.launch();
        // Each row gives an email, a password, the field that should carry the error and the
        // expected message resource, and each row breaks one rule, from an empty email through a
        // password of only "plain".
        Object[][] cases = {
            {"", "plain123", login.emailField, R.string.LogInActivityEmailObbligatoria},
            {"plain.example.com", "plain123", login.emailField, R.string.LoginInActivityEmailInvalida},
            {"plain@example.com", "", login.passwordField, R.string.LogInActivityPasswordObbligatoria},
            {"plain@example.com", "plain", login.passwordField, R.string.LogInActivityPasswordInvalida}};
        for (Object[] c : cases) {
            login.emailField.setText((String) c[0]);
            login.passwordField.setText((String) c[1]);
            login.emailSignInButton.performClick();
            // String.valueOf turns a missing error (null) into "null", so an absent message fails
            // the equality check instead of throwing.
            assertEquals(app.getString((Integer) c[3]), String.valueOf(((EditText) c[2]).getError()));
            // A loginTask that is still null shows the activity started no request for invalid
            // input.
            assertNull(login.loginTask);
        }
        // Form errors go on the fields only, never into a dialog.
        assertNull(Host.dialogText());
        // Backend records a session only when google_signin2.php accepts the credentials, so an
        // empty map means no login went through.
        assertTrue(Backend.sessions.isEmpty());

        login.passwordField.setText("wrong123");
        login.emailSignInButton.performClick();
        Host.waitForDialog(app.getString(R.string.LogInActivityLoginFailed));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userLogsInWithServerData() throws Exception {
        // The values checked below must match what the seed data holds for this user, because
        // google_signin2.php returns the stored user record with only the password removed.
        Host.login("admin@example.com", "admin123");
        assertEquals(1, MainActivity.user.userId);
        assertFalse(MainActivity.user.guest);
        assertEquals(1, MainActivity.user.administrator);
        assertEquals(1, MainActivity.user.trusted);
        assertEquals(50, MainActivity.configuration.searchRecordsLimit);
        assertEquals("uploads0001", MainActivity.configuration.folderName);
        // Position 9 of this list is "rus", which is why index 9 of flags below must be
        // flag_09rus.
        assertEquals(Arrays.asList("ALL", "eng", "ita", "spa", "por", "deu", "nld", "fra", "pol", "rus", "ron", "ara"), MainActivity.languageCodes);
        assertEquals(R.drawable.flag_09rus, (int) MainActivity.flags.get(9));
        // get_images_count4.php counts the items that are uploaded, not banned and not awaiting
        // verification, so the seed must hold exactly six such items.
        assertEquals(6, (int) MainActivity.imagesCount);
        assertEquals(1, Backend.sessions.size());
        // Without the stay-logged-in box ticked, nothing is written to the saved-credentials file.
        assertFalse(new File(app.getFilesDir(), "Stronzagram/user_autenticated.txt").exists());
    }

    @Test
    public void stayLoggedInLogsInAtNextStart() throws Exception {
        LoginActivity login = (LoginActivity) Host.launch();
        // The box must be ticked before the click for the credentials to be kept for the next
        // start.
        login.stayLoggedInCheckBox.setChecked(true);
        login.emailField.setText("trusted@example.com");
        login.passwordField.setText("trusted123");
        login.emailSignInButton.performClick();
        Host.main(login);
        // Clearing the user and the server sessions means the checks below pass only if the next
        // launch logs in again from the saved file.
        MainActivity.user = null;
        Backend.sessions.clear();
        LoginActivity again = (LoginActivity) Host.launch();
        // A hidden email field shows the form is skipped when saved credentials exist.
        assertEquals(View.GONE, again.emailField.getVisibility());
        Host.main(again);
        assertEquals(2, MainActivity.user.userId);
        // One new session proves the second start really asked the server to log in.
        assertEquals(1, Backend.sessions.size());

        // saved credentials the server now rejects: the form shows again and the file is dropped
        Backend.users.get(1).put("password", "changed123");
        LoginActivity rejected = (LoginActivity) Host.launch();
        Host.waitForDialog(app.getString(R.string.LogInActivityLoginFailed));
        assertEquals(View.VISIBLE, rejected.emailSignInButton.getVisibility());
        assertFalse(new File(app.getFilesDir(), "Stronzagram/user_autenticated.txt").exists());
    }

    @Test
    public void guestEntersMain() throws Exception {
        LoginActivity login = (LoginActivity) Host.launch();
        login.guestButton.performClick();
        Host.main(login);
        assertEquals(-1, MainActivity.user.userId);
        assertTrue(MainActivity.user.guest);
        assertTrue(Backend.sessions.isEmpty());
    }

    @Test
    public void newerServerVersionAsksUpdate() throws Exception {
        // get_configuration8.php reports this field as currentVersionCode, and reset() sets it to
        // 1 unless the backend.versionCode property says otherwise, so 2 is newer than the
        // default.
        Backend.versionCode = 2;
        LoginActivity login = (LoginActivity) Host.launch();
        login.guestButton.performClick();
        Host.waitFor(() -> login.updateDialog.isShowing());
        assertEquals(app.getString(R.string.MainActivityNeedUpdate), Host.dialogText());
        // While the prompt is showing, the activity must not have moved on to another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // OK opens the store page, then exits: a monitor makes startActivity throw before the exit (probed first)
        Instrumentation.ActivityMonitor stop = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) { throw new IllegalStateException("stopped"); }
        };
        ShadowInstrumentation.getInstrumentation().addMonitor(stop);
        try {
            // The probe confirms the monitor is in force before the real click relies on it.
            assertThrows(IllegalStateException.class, () -> login.startActivity(new Intent(Intent.ACTION_VIEW)));
            // This drops whatever the probe left in the started-activity queue, so the intent read
            // after the click is the one for the store.
            shadowOf(login).getNextStartedActivity();
            login.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertThrows(IllegalStateException.class, Host::idle);
        } finally {
            // The instrumentation outlives this test, so the monitor must be removed even when an
            // assertion fails.
            ShadowInstrumentation.getInstrumentation().removeMonitor(stop);
        }
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }
}
