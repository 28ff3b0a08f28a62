/*
 * Opens the ranking screen from the main tab bar twice. The first time uses a server URL the test
 * expects to fail, which must show the JSON failure dialog and leave the list without an adapter.
 * The second time goes to Backend, where users_ranking2.php returns users sorted by the total
 * likes on their items. open() takes the intent MainActivity recorded and builds that activity
 * through create, start and resume.
 */
package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class UsersRankingTest {
    MainActivity main;

    UsersRankingActivity open() {
        main.findViewById(R.id.navigation_ranking).performClick();
        return Robolectric.buildActivity(UsersRankingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsUsersByLikesOrShowsTheFailure() throws Exception {
        Host.consent(Host.start());
        main = Host.login("plain@example.com", "plain123");
        // phpServerUrl is static, so it is restored in finally for the rest of this test and for
        // later tests.
        String url = MainActivity.phpServerUrl;
        MainActivity.phpServerUrl = "http://server.example:81/phpvers3/";
        try {
            UsersRankingActivity failed = open();
            Host.waitForDialog(failed.getString(R.string.UsersRankingActivityJSONFailure));
            assertNull(failed.listView.getAdapter());
        } finally {
            MainActivity.phpServerUrl = url;
        }

        // The added user owns no items, so the server gives it a like count of 0 and it sorts
        // last.
        Backend.users.add(new JSONObject().put("userID", 4).put("GoogleEmail", "bob@example.com"));
        // Image 1 gains 1000 likers with ids 10 to 1009, so the plain user's total of 1,002 below
        // is these 1000 plus 2 from the seed.
        for (int i = 10; i < 1010; i++) Backend.likes.get(1).add(i);
        UsersRankingActivity ranking = open();
        Host.waitFor(() -> ranking.listView.getAdapter() != null);
        ListAdapter rows = ranking.listView.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) text.append(rows.getItem(i));
        // Rows follow the server's descending like order, and because users_ranking2.php sorts
        // with the stable List.sort, users with equal counts would keep their list order.
        assertEquals("Position: 1\npl*******\nLike Count: 1,002\nPosition: 2\ntrus*******\nLike Count: 3\n"
                + "Position: 3\nad*******\nLike Count: 2\nPosition: 4\nemail misteriosa\nLike Count: 0\n", text.toString());
        ranking.findViewById(R.id.button_close_ranking).performClick();
        assertTrue(ranking.isFinishing());
    }
}
