/*
 * Checks bottom navigation in MainActivity after a plain user has consented and logged in. It
 * covers which fragment fills frame_layout for each tab, that the ranking tab opens its own
 * activity, that changing tabs while publishing asks first, and how back moves from search to home
 * and then out. shown() and tab() idle the main looper after each click, so fragment transactions
 * have committed before anything is read.
 */
package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.publish.HomeFragment;
import app.publish.PublishFragment;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.consent(Host.start());
        main = Host.login("plain@example.com", "plain123");
    }

    Fragment shown() {
        Host.idle();
        // Without the idle above, this lookup could still return the fragment from before the last
        // transaction.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    void tab(int id) {
        main.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void tabsShowTheirScreensAndLeavingPublishingAsks() {
        tab(R.id.navigation_search);
        // Search reuses HomeFragment with searchMode turned on, and the cast fails if any other
        // fragment is shown.
        assertTrue(((HomeFragment) shown()).searchMode);
        tab(R.id.navigation_publish);
        assertTrue(shown() instanceof PublishFragment);
        tab(R.id.navigation_ranking);
        // Ranking starts UsersRankingActivity and leaves both the shown fragment and the selected
        // tab on publish.
        assertEquals(UsersRankingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown() instanceof PublishFragment);
        assertEquals(R.id.navigation_publish, MainActivity.bottomNavigation.getSelectedItemId());

        // The flag is static, so setting it directly makes the activity treat an upload as in
        // progress.
        MainActivity.publishing = true;
        tab(R.id.navigation_home);
        assertTrue(main.publishCancelDialog.isShowing());
        // The negative answer keeps the publish screen and leaves the flag set.
        main.publishCancelDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shown() instanceof PublishFragment);
        assertTrue(MainActivity.publishing);
        tab(R.id.navigation_search);
        // Confirming while moving to the search tab clears the flag and shows search.
        main.publishCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(((HomeFragment) shown()).searchMode);
        assertFalse(MainActivity.publishing);
    }

    @Test
    public void backReturnsHomeThenLeaves() {
        tab(R.id.navigation_search);
        // The first back press leaves search for home without finishing, and only the second press
        // finishes the activity.
        main.onBackPressed();
        assertFalse(((HomeFragment) shown()).searchMode);
        assertEquals(R.id.navigation_home, MainActivity.bottomNavigation.getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
