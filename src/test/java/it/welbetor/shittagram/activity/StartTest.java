package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Activity activity = Host.launch();
        assertTrue(activity instanceof LoginActivity);
        for (int id : new int[] {R.id.email, R.id.password, R.id.email_sign_in_button, R.id.guest_button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void seededUserLogsIntoMain() throws Exception {
        Host.consent(Host.start());
        MainActivity main = Host.login("plain@example.com", "plain123");
        assertEquals(3, MainActivity.user.cacheDays);
        assertFalse(MainActivity.user.enabled);
        assertNotNull(MainActivity.configuration);
        assertTrue(MainActivity.languageCodes.contains("ita"));
        assertNotNull(main.findViewById(R.id.navigation));
    }
}
