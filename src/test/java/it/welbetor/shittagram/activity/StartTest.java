/*
 * Covers start-up before and after login. The launcher shows the login form, no network gives a
 * dialog instead of the form, and missing storage permission holds the form back until it is
 * granted. The first MainActivity start asks for consent before loading the configuration. There
 * is no setUp: each test calls Host.start() itself, and none calls Host.consent, which is why
 * firstMainStartAsksConsent sees the dialog.
 */
package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.publish.HomeFragment;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * assertArrayEquals compares element by element in order, so this array must list the
     * permissions in the order the activity requests them.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Host.start();
        Activity activity = Host.launch();
        assertTrue(activity instanceof LoginActivity);
        for (int id : new int[] {R.id.email, R.id.password, R.id.email_sign_in_button, R.id.guest_button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void startChecksNetworkThenAsksStorage() throws Exception {
        Application app = Host.start();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline launch.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity offline = (LoginActivity) Host.launch();
        assertTrue(offline.noInternetDialog.isShowing());
        assertEquals(app.getString(R.string.SplashScreenNoInternetConnection), Host.dialogText());
        // A null field shows the form was never bound while offline.
        assertNull(offline.emailField);

        shadowOf(cm).setActiveNetworkInfo(net);
        shadowOf(app).denyPermissions(STORAGE);
        LoginActivity login = (LoginActivity) Host.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // The form stays unbuilt until the answer to the permission request arrives.
        assertNull(login.emailField);
        shadowOf(app).grantPermissions(STORAGE);
        // Robolectric does not deliver the answer by itself, so the test calls the callback
        // directly; 0 is PackageManager.PERMISSION_GRANTED for both permissions.
        login.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[] {0, 0});
        Host.idle();
        assertEquals(View.VISIBLE, login.emailField.getVisibility());
        assertEquals(View.VISIBLE, login.logoImage.getVisibility());
    }

    @Test
    public void firstMainStartAsksConsent() throws Exception {
        Application app = Host.start();
        MainActivity main = Host.login("plain@example.com", "plain123");
        assertEquals(app.getString(R.string.MessagePersonalSensitiveData), Host.dialogText());
        assertEquals("No", main.consentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The configuration stays null until the user agrees.
        assertNull(MainActivity.configuration);
        main.consentDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(new File(app.getExternalFilesDir(null), "Stronzagram/userdata_classic.txt").exists());
        assertNotNull(MainActivity.configuration);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
    }
}
