/*
 * Drives the home feed through the app's fragment against the local backend. Each test logs in and
 * waits for every load to finish. It then changes the action bar's spinners and presses the filter
 * button, and compares the listed item ids. The helpers share the main field, so a test must log
 * in before calling them.
 */
package app.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import app.cache.Item;
import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.consent(Host.start());
    }

    HomeFragment home() {
        HomeFragment h = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // A feed load is finished once its progress dialog exists and is no longer showing.
        Host.waitFor(() -> h.progressDialog != null && !h.progressDialog.isShowing());
        return h;
    }

    static void spinners(View v, List<Spinner> out) {
        if (v instanceof Spinner) out.add((Spinner) v);
        // The walk is depth-first, so spinners are collected in layout order and filter's
        // positions map onto them in that order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) spinners(((ViewGroup) v).getChildAt(i), out);
    }

    /** Chooses the positions in the action bar's spinners, presses the filter button and waits for the feed. */
    HomeFragment filter(int... positions) {
        List<Spinner> s = new ArrayList<>();
        spinners(main.findViewById(androidx.appcompat.R.id.action_bar), s);
        // The number of positions must match the number of spinners, so the search tab, which has
        // one spinner, takes a single position.
        assertEquals(positions.length, s.size());
        for (int i = 0; i < positions.length; i++) s.get(i).setSelection(positions[i]);
        Host.idle();
        home().filterButton.performClick();
        return home();
    }

    /** The feed's item ids; ad rows (placed at random) are counted apart. */
    static String ids(HomeFragment h) {
        StringBuilder b = new StringBuilder();
        for (Item i : h.images) if (i.mediaType != 3) b.append(i.id).append(' ');
        return b.toString();
    }

    static int ads(HomeFragment h) {
        // Rows minus listed ids: 7 rows whose ids are "1 2 3 4 5 " give 2 ads.
        return h.images.size() - ids(h).split(" ").length;
    }

    @Test
    public void feedOpensWithProgressAndFiltersByMenu() throws Exception {
        main = Host.login("plain@example.com", "plain123");
        HomeFragment h = home();
        assertEquals("Searching among 6 items", shadowOf(h.progressDialog).getMessage().toString());
        assertEquals("1 3 5 ", ids(h));
        int all = MainActivity.languageCodes.indexOf("ALL");
        assertEquals("5 2 1 ", ids(filter(6, all, 1)));
        assertEquals("1 2 3 4 5 ", ids(filter(0, all, 0)));
        assertTrue(ads(h) > 0);
        // The pol language returns nothing, which brings up the no-result dialog.
        assertEquals("", ids(filter(0, MainActivity.languageCodes.indexOf("pol"), 0)));
        assertEquals(main.getString(R.string.TabRicercaStronzagramFragmentActivityNoResult), Host.dialogText());
        // An empty object appended to the backend's items makes the next load end in the
        // JSON-failure dialog.
        Backend.items.add(new JSONObject());
        filter(0, all, 0);
        assertEquals(main.getString(R.string.TabRicercaStronzagramFragmentActivityJSONFailureGetImages), Host.dialogText());
    }

    @Test
    public void searchTabRunsWordSearch() throws Exception {
        main = Host.login("plain@example.com", "plain123");
        home();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_search);
        Host.idle();
        HomeFragment h = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(h.searchMode);
        // Switching to search starts no feed load.
        assertNull(h.loadTask);
        h.searchView.setQuery("red cat", true);
        assertEquals("1 ", ids(home()));
        // Passing false only sets the text; the search runs when filter presses the button.
        h.searchView.setQuery("dog", false);
        assertEquals("3 ", ids(filter(2)));
    }
}
