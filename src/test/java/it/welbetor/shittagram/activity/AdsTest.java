/*
 * Tests when interstitials and banners appear in the feed. One test counts interstitial shows
 * across resumes after a share and checks that banner views rotate between two reused holders. The
 * other test checks that either remove-ads user flag hides every ad. a_2.shown is read before and
 * after each resume, so only the change made by that resume is counted.
 */
package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import c.b.b.a.a.d0.a.a3;
import c.b.b.a.a.e0.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.Item;
import app.publish.HomeFragment;
import app.ui.stronzagram.StronzagramAdapter;
import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() throws Exception {
        Host.consent(Host.start());
        // Both spacing bounds are 1, so ad rows are sure to be in the loaded feed;
        // removeAdsFlagsHideEveryAd calls setUp again to reset between its two logins.
        Backend.config.put("adMinDataCountBetweenAds", 1).put("adMaxDataCountBetweenAds", 1);
    }

    static HomeFragment home(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Host.waitFor(() -> home.imageAdapter != null);
        return home;
    }

    /** Leaves the app and comes back, as after the share chooser. */
    static void resume(MainActivity main) {
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(main);
        phone.callActivityOnResume(main);
        Host.idle();
    }

    static int adRow(HomeFragment home) {
        for (int i = 0; i < home.images.size(); i++) if (home.images.get(i).mediaType == 3) return i;
        return -1;
    }

    @Test
    public void interstitialAfterShareOnEveryNthResumeAndBannersRotate() throws Exception {
        // a3.c().d is cleared so the assertion after login shows that the login set it.
        a3.c().d = false;
        MainActivity main = Host.login("plain@example.com", "plain123");
        assertTrue(a3.c().d);
        assertNotNull(main.interstitialAd);
        int shown = a_2.shown;
        // A resume before any share must not show an interstitial.
        resume(main);
        assertEquals(shown, a_2.shown);

        HomeFragment home = home(main);
        Item[] image = new Item[1];
        Host.waitFor(() -> {
            for (Item i : home.images) if (i.mediaType == 0 && i.holder != null && i.holder.photoView.getDrawable() != null) image[0] = i;
            return image[0] != null;
        });
        image[0].holder.shareButton.performClick();
        // After the share, the counts expected on four resumes are +1, +1, +1, +2: the first
        // resume shows one, the next two show none, and the fourth shows another.
        for (int n : new int[] {1, 1, 1, 2}) {
            resume(main);
            assertEquals(shown + n, a_2.shown);
        }
        assertNotNull(main.interstitialAd);

        StronzagramAdapter ads = home.imageAdapter;
        StronzagramAdapter.ImageViewHolder[] rows = {ads.onCreateViewHolder(home.recyclerView, 0), ads.onCreateViewHolder(home.recyclerView, 0)};
        for (int i = 0; i < 4; i++) {
            // The view expected next is the one after adCount among three, wrapping around; for
            // example adCount 2 gives index 0.
            View next = ads.adViews.get((ads.adCount + 1) % 3);
            ads.onBindViewHolder(rows[i % 2], adRow(home));
            assertSame(next, rows[i % 2].advLayout.getChildAt(0));
            // Two holders are bound in turn, and the one not just bound must be empty, because a
            // view can have only one parent and moving the banner takes it out of the other row.
            assertEquals(0, rows[(i + 1) % 2].advLayout.getChildCount());
        }
    }

    @Test
    public void removeAdsFlagsHideEveryAd() throws Exception {
        for (String flag : new String[] {"forceSubscribedToRemoveAds", "forceSubscribedToRemoveAdsAndVia"}) {
            setUp();
            Backend.users.get(2).put(flag, 1);
            MainActivity main = Host.login("plain@example.com", "plain123");
            // showInterstitial is forced on, so the unchanged count shows that the flag alone
            // suppresses the interstitial.
            MainActivity.showInterstitial = true;
            int shown = a_2.shown;
            resume(main);
            assertEquals(shown, a_2.shown);
            assertEquals(-1, adRow(home(main)));
        }
    }
}
