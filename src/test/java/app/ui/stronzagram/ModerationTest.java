/*
 * Tests the moderation controls of the feed rows. An administrator verifies, bans, bans the
 * author, sets the language and deletes the cached file, and each action's effect is checked in
 * the confirmation dialog's answer and in Backend's item and user records. row logs in and finds a
 * given item id in the adapter. confirm presses the expected dialog's positive button and waits
 * for the reply text. The last test checks that a plain user sees none of these controls and
 * changes nothing.
 */
package app.ui.stronzagram;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ModerationTest {
    MainActivity main;
    StronzagramAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Host.consent(Host.start());
    }

    // the feed's row of item id, as the RecyclerView binds it
    StronzagramAdapter.ImageViewHolder row(String user, int id) throws Exception {
        // Each call logs in afresh, so a test calls row once and then works with the main and
        // adapter it sets.
        main = Host.login(user + "@example.com", user + "123");
        RecyclerView rv = main.findViewById(R.id.recyclerViewImages);
        int[] p = {-1};
        // The adapter is read again on every poll, because the RecyclerView may not have one yet;
        // pos returns -1 for a null adapter, so the wait keeps going.
        Host.waitFor(() -> (p[0] = pos(adapter = (StronzagramAdapter) rv.getAdapter(), id)) >= 0);
        rv.scrollToPosition(p[0]);
        Host.idle();
        return (StronzagramAdapter.ImageViewHolder) rv.findViewHolderForAdapterPosition(p[0]);
    }

    static int pos(StronzagramAdapter a, int id) {
        // Finds the item by id, not by position, so the tests do not depend on the feed's order.
        for (int i = 0; a != null && i < a.items.size(); i++) if (a.items.get(i).id == id) return i;
        return -1;
    }

    static void confirm(AlertDialog expected, String answer) {
        // The dialog must be the latest one shown, so an error dialog cannot be confirmed by
        // mistake.
        assertSame(expected, ShadowDialog.getLatestDialog());
        expected.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitForDialog(answer);
    }

    static JSONObject item(int id) {
        // Matches on ImageID; Optional.get throws NoSuchElementException when no item has that id.
        return Backend.items.stream().filter(i -> i.optInt("ImageID") == id).findFirst().get();
    }

    @Test
    public void verifyMakesPendingItemVisibleAndImproper() throws Exception {
        StronzagramAdapter.ImageViewHolder h = row("admin", 6);
        assertEquals(View.VISIBLE, h.verifiedButton.getVisibility());
        assertTrue(h.improperCheckBox.isShown());
        // The box is checked before verifying, so one confirmation must clear NeedToVerify and set
        // Improper together.
        h.improperCheckBox.setChecked(true);
        h.verifiedButton.performClick();
        confirm(adapter.verifyDialog, "Stronzagram verificato");
        assertEquals(0, item(6).getInt("NeedToVerify"));
        assertEquals(1, item(6).getInt("Improper"));
    }

    @Test
    public void banNeedsMotivationThenBansAndHidesTheItem() throws Exception {
        StronzagramAdapter.ImageViewHolder h = row("admin", 1);
        h.banButton.performClick();
        assertEquals("PRIMA DI BANNARE LO STRONZAGRAM DEVI SCEGLIERE UNA MOTIVAZIONE!", Host.dialogText());
        // Without a reason chosen, only the error text appears, and the confirmation dialog must
        // not open.
        assertFalse(adapter.verifyDialog.isShowing());
        h.banSpinner.setSelection(3);
        h.banButton.performClick();
        confirm(adapter.verifyDialog, "Stronzagram bannato");
        assertEquals(1, item(1).getInt("Banned"));
        main.findViewById(R.id.buttonLanciaFiltro).performClick();
        // Requiring a non-empty list keeps a feed still loading from passing as one without item
        // 1.
        Host.waitFor(() -> adapter.items.size() > 0 && pos(adapter, 1) < 0);
    }

    @Test
    public void banUserBansTheAuthor() throws Exception {
        row("admin", 1).userBanButton.performClick();
        confirm(adapter.banConfirmDialog, "User Bannato!");
        // Item 1's author is expected to be the user at index 2 in Backend.users.
        assertEquals(1, Backend.users.get(2).getInt("banned"));
    }

    @Test
    public void languageAllSetsTheItemsLanguage() throws Exception {
        row("admin", 1).setLanguageButton.performClick();
        confirm(adapter.langAllDialog, "tutto ok: impostato language=all per lo stronzagram corrente");
        assertEquals("ALL", item(1).getString("ISO3Language"));
    }

    @Test
    public void reloadDeletesTheCachedFile() throws Exception {
        StronzagramAdapter.ImageViewHolder h = row("admin", 1);
        Host.waitFor(() -> h.photoView.getDrawable() != null);
        // The cached file is named by the URL's hashCode inside adapter.cacheDir.
        File f = new File(adapter.cacheDir, "" + h.imageItem.url.hashCode());
        assertTrue(f.exists());
        h.reloadButton.performClick();
        confirm(adapter.reloadDialog, "File cancellato dal dispositivo: scorri per ricaricarlo");
        assertFalse(f.exists());
    }

    @Test
    public void plainUserHasNoModerationControls() throws Exception {
        StronzagramAdapter.ImageViewHolder h = row("plain", 1);
        // A ban reason is chosen first, so a click that skipped only the reason check would still
        // open a dialog.
        h.banSpinner.setSelection(3);
        for (View v : new View[] {h.verifiedButton, h.banButton, h.userBanButton, h.setLanguageButton, h.reloadButton}) {
            assertEquals(View.GONE, v.getVisibility());
            // Hidden buttons are clicked anyway, and no dialog may appear, so the GONE state is
            // not the only guard.
            v.performClick();
            Host.idle();
            assertNull(Host.dialogText());
        }
        assertEquals(View.GONE, h.banSpinnerLayout.getVisibility());
        assertFalse(h.improperCheckBox.isShown());
        JSONObject i = item(1);
        // The three values are joined into one string, so a single assertion reports all of them
        // on failure.
        assertEquals("eng 0 0", i.get("ISO3Language") + " " + i.get("Banned") + " " + Backend.users.get(2).get("banned"));
    }
}
