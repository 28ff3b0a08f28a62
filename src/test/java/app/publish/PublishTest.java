/*
 * Exercises the publish tab end to end. A test content provider acts as the picker's media source,
 * and files are written under the app's external Pick folder. The picker result is fed back
 * through the activity shadow. Each outcome is read from the dialog shown and from the local
 * backend's items and media. video registers the metadata Robolectric cannot read from a real
 * file. Static MainActivity and LoginActivity flags persist between steps, so tests reset them
 * where a later step needs a fresh start.
 */
package app.publish;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.ui.stronzagram.LanguageSpinnerAdapter;
import backend.Backend;
import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.LoginActivity;
import it.welbetor.shittagram.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /** The picker's media provider: content://media.test/<path>?<mime type>; without a type, no MIME column. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data", u.getQuery() == null ? "title" : "mime_type"});
            c.addRow(new Object[] {u.getPath(), u.getQuery()});
            return c;
        }
        /**
         * Without a query the provider reports no type, which is how a pick with a null mime is
         * set up.
         */
        public String getType(Uri u) { return u.getQuery(); }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    MainActivity main;
    PublishFragment f;
    File dir;

    @Before
    public void setUp() throws Exception {
        Host.consent(Host.start());
        Robolectric.setupContentProvider(Media.class, "media.test");
        dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pick");
    }

    String s(int id) { return main.getString(id); }

    PublishFragment publish(MainActivity m) {
        main = m;
        // Selecting the tab and idling lets the fragment transaction run before the fragment is
        // looked up.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_publish);
        Host.idle();
        return fragment();
    }

    PublishFragment fragment() {
        return f = (PublishFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    File file(String name, byte[] b) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), b);
        return file;
    }

    byte[] seed(String name) throws Exception {
        return Files.readAllBytes(Paths.get(Backend.DATA + name));
    }

    /**
     * A blank bitmap compressed losslessly; only its width and height matter to the tests.
     */
    byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    Uri content(File file, String mime) {
        return Uri.parse("content://media.test" + file.getPath() + (mime == null ? "" : "?" + mime));
    }

    /** The video facts a device reads from the file and Robolectric lacks, for this file only. */
    void video(File v) {
        // The shadow matches metadata by exact data source, so HAS_VIDEO is registered for the Uri
        // form of the file and the dimensions for its plain path form.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(v)), METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(v.getPath(), METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(v.getPath(), METADATA_KEY_VIDEO_HEIGHT, "48");
    }

    /** Picks through the picker intent; the message shown after the server's check, or null. */
    String pick(File file, String mime) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dismissing the previous dialog keeps an earlier answer from being read as this pick's
        // result.
        if (d != null) d.dismiss();
        f.selectImageButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser intent wraps the GET_CONTENT request as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content(file, mime)));
        // The server's check is over once the upload progress dialog is absent or hidden.
        Host.waitFor(() -> f.uploadProgressDialog == null || !f.uploadProgressDialog.isShowing());
        return Host.dialogText();
    }

    void confirm(String tag) {
        f.tagEditText.setText(tag);
        f.declarationCheckBox.setChecked(true);
        f.publishButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    JSONObject last() {
        return Backend.items.get(Backend.items.size() - 1);
    }

    @Test
    public void selectLoadsMediaAndShowsServerAnswer() throws Exception {
        LoginActivity login = (LoginActivity) Host.launch();
        login.guestButton.performClick();
        publish(Host.main(login));
        // Clearing first means a null below proves the guest's click started no picker.
        shadowOf(main).clearNextStartedActivities();
        f.selectImageButton.performClick();
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityGuestNonPuoPubblicare), Host.dialogText());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // With maxFileSize at 1000, the 1001-byte big.mp4 below is one byte over and gets the
        // too-big message.
        Backend.config.put("maxFileSize", 1000);
        publish(Host.login("plain@example.com", "plain123"));
        // Three seed pictures get three different server answers: banned, waiting for
        // verification, and verified.
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityStronzagramBanned03), pick(file("000008.jpg", seed("000008.jpg")), "image/jpeg"));
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityStronzagramDaVerificare), pick(file("000006.jpg", seed("000006.jpg")), "image/jpeg"));
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityStronzagramVerificato), pick(file("000001.jpg", seed("000001.jpg")), "image/jpeg"));
        pick(file("anim.gif", seed("000004.gif")), "image/gif");
        assertEquals(2, f.mediaType);
        File v = file("big.mp4", new byte[1001]);
        video(v);
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityVideoTooBig), pick(v, "video/mp4"));
        // A rejected pick leaves publishing false.
        assertFalse(MainActivity.publishing);

        // A single-frame GIF is accepted without a message and counts as media type 0, unlike the
        // animated seed's 2.
        assertNull(pick(file("still.gif", seed("000005.gif")), "image/gif"));
        assertEquals(0, f.mediaType);
        assertTrue(MainActivity.publishing);
        assertEquals(View.VISIBLE, f.imagePreview.getVisibility());

        video(v = file("clip.mp4", seed("000003.mp4")));
        assertNull(pick(v, "video/mp4"));
        assertEquals(1, f.mediaType);
        assertEquals(View.VISIBLE, f.videoPreview.getVisibility());

        // The 2048x1024 source has 2,097,152 pixels. The copy saved in resizedDir must hold at
        // most 1024x1024 = 1,048,576 pixels yet stay wider than 1024, which clamping the width to
        // 1024 would not satisfy.
        assertNull(pick(file("big.png", png(2048, 1024)), "image/png"));
        assertTrue(f.filePath.startsWith(MainActivity.resizedDir));
        Bitmap b = BitmapFactory.decodeFile(f.filePath);
        assertTrue(b.getWidth() > 1024 && b.getWidth() * b.getHeight() <= 1024 * 1024);

        assertEquals(s(R.string.PubblicaUnoStronzagramActivityStronzagramBanned03), pick(file("000008.jpg", seed("000008.jpg")), "image/jpeg"));
        // A banned pick after an accepted one sets publishing back to false.
        assertFalse(MainActivity.publishing);
        // With no mime type, the provider gives a title column instead of mime_type, and the pick
        // ends in the no-local-file message.
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityNoLocalFile), pick(file("plain.png", png(20, 20)), null));
    }

    @Test
    public void rotateAndPublishButtonChecks() throws Exception {
        publish(Host.login("plain@example.com", "plain123")).publishButton.performClick();
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityImageNotSelected), Host.dialogText());
        assertNull(pick(file("cat.png", png(30, 20)), "image/png"));

        // Rotating the 30x20 picture left makes it 20 wide, both in memory and in the file
        // rewritten under resizedDir; rotating right restores the width of 30.
        f.rotateLeftView.performClick();
        assertEquals(20, f.selectedBitmap.getWidth());
        assertTrue(f.filePath.startsWith(MainActivity.resizedDir));
        assertEquals(20, BitmapFactory.decodeFile(f.filePath).getWidth());
        f.rotateRightView.performClick();
        assertEquals(30, BitmapFactory.decodeFile(f.filePath).getWidth());

        int n = Backend.items.size();
        // Once an image is picked, the publish button checks for a tag, then for the declaration
        // box, and only then asks for confirmation.
        f.publishButton.performClick();
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityNoStronzaTag), Host.dialogText());
        f.tagEditText.setText("my cat!");
        f.publishButton.performClick();
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityNonHaDichiaratoStronzagram), Host.dialogText());
        f.declarationCheckBox.setChecked(true);
        f.publishButton.performClick();
        // The confirmation text holds the tag and ends with the language code eng and a question
        // mark.
        assertTrue(Host.dialogText(), Host.dialogText().matches(s(R.string.PubblicaUnoStronzagramActivityConfirmPublish) + " my cat! .*eng \\?"));
        f.publishDialog.dismiss();
        Host.idle();
        // Dismissing the confirmation inserts nothing on the backend.
        assertEquals(n, Backend.items.size());
    }

    @Test
    public void confirmInsertsUploadsAndMarksUploaded() throws Exception {
        publish(Host.login("plain@example.com", "plain123"));
        File cat = file("cat.png", png(30, 20));
        pick(cat, "image/png");
        confirm("my cat!");
        // The another-post dialog appears once the insert and upload are done, by which time the
        // insert progress dialog is closed.
        Host.waitFor(() -> f.anotherPostDialog.isShowing());
        assertFalse(f.insertProgressDialog.isShowing());
        JSONObject it = last();
        // The tag "my cat!" is stored as "-my-cat", for user 3 in eng, marked uploaded and needing
        // verification.
        assertEquals("-my-cat 3 eng 1 1", it.get("Stronzatag") + " " + it.get("UserID") + " " + it.get("ISO3Language") + " " + it.get("Uploaded") + " " + it.get("NeedToVerify"));
        // The media stored under the item's ImageID matches the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(cat.toPath()), Backend.media.get(it.getInt("ImageID")));

        f.anotherPostDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File gone = file("gone.png", png(20, 20));
        pick(gone, "image/png");
        // Deleting the file after picking makes the confirm step report it missing, with its path.
        gone.delete();
        confirm("gone");
        Host.waitForDialog(s(R.string.PubblicaUnoStronzagramActivityFileInesistente) + gone.getPath());

        pick(file("dog.png", png(20, 30)), "image/png");
        // An upload address that does not exist leaves the inserted item with Uploaded 0 and shows
        // the update-uploaded failure.
        f.uploadUrl = MainActivity.phpServerUrl + "missing.php";
        confirm("dog");
        Host.waitForDialog(s(R.string.PubblicaUnoStronzagramActivityJSONFailureUpdateUploaded));
        assertEquals(0, last().getInt("Uploaded"));
    }

    MainActivity share(Uri uri, String type, String email, String password) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        // Resolves the activity registered for ACTION_SEND of this type, launches it with the
        // share intent, and logs in through its form.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo.name;
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), send).setup().get();
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.emailSignInButton.performClick();
        main = Host.main(login);
        // Waits for the publish fragment the login leads to and for its check of the shared file.
        Host.waitFor(() -> fragment().uploadProgressDialog == null || !f.uploadProgressDialog.isShowing());
        return main;
    }

    @Test
    public void shareIntoAppOpensPublishWithTheFile() throws Exception {
        File img = file("shared.png", png(30, 20));
        share(content(img, "image/png"), "image/png", "plain@example.com", "plain123");
        assertEquals(R.id.navigation_publish, MainActivity.bottomNavigation.getSelectedItemId());
        // The content Uri's _data path is used as is, with no copy.
        assertEquals(img.getPath(), f.filePath);
        assertTrue(MainActivity.publishing);
        assertEquals(30, f.selectedBitmap.getWidth());

        File saved = new File(main.getExternalFilesDir(null), "Stronzagram/Save/x.png");
        saved.getParentFile().mkdirs();
        Files.copy(img.toPath(), saved.toPath());
        // Both flags are static and persist from the first share, so they are reset before the
        // next one.
        MainActivity.publishing = false;
        LoginActivity.IsSharedFromOtherApp = false;
        share(Uri.fromFile(saved), "image/png", "plain@example.com", "plain123");
        // A file from the app's own Stronzagram/Save folder gets the Banned06 message, and
        // publishing stays false.
        assertEquals(s(R.string.PubblicaUnoStronzagramActivityStronzagramBanned06), Host.dialogText());
        assertFalse(MainActivity.publishing);

        File v = file("shared.mp4", seed("000003.mp4"));
        video(v);
        share(Uri.fromFile(v), "video/mp4", "trusted@example.com", "trusted123");
        assertEquals(1, f.mediaType);
        assertEquals(View.VISIBLE, f.videoPreview.getVisibility());
        confirm("dance");
        Host.waitFor(() -> f.anotherPostDialog.isShowing());
        JSONObject it = last();
        // For this account the video is stored with NeedToVerify 0, unlike the plain account's cat
        // picture. It is stored as Type 1, with the 64x48 size registered by video.
        assertEquals("1 0 64 48", it.get("Type") + " " + it.get("NeedToVerify") + " " + it.get("Width") + " " + it.get("Height"));
    }

    @Test
    public void languageRowsShowTheirOwnFlags() throws Exception {
        publish(Host.login("admin@example.com", "admin123"));
        LanguageSpinnerAdapter a = (LanguageSpinnerAdapter) f.languageSpinner.getAdapter();
        // The admin's language spinner lists 12 rows.
        assertEquals(12, a.getCount());
        for (int i = 0; i < a.getCount(); i++) {
            String code = a.countries.get(i), flag = main.getResources().getResourceEntryName(a.icons.get(i));
            code = code.substring(code.length() - 3);
            // The flag resource name must end with the code's last three characters; only the ALL
            // row uses flag_00.
            assertTrue(code + " " + flag, flag.endsWith(code) || flag.equals("flag_00") && code.equals("ALL"));
        }
    }
}
