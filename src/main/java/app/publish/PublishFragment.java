/*
 * Lets a non-guest user pick an image, video or GIF, screens it with the server, previews it and
 * publishes it with a tag and a language. A pick goes through the system chooser to
 * onActivityResult, which resolves the local path and media type. loadMedia then validates or
 * downsizes the file and starts CheckMediaBannedTask, and only the server's first-insertion reply
 * leads to showPreview, which sets MainActivity.publishing. The publish button validates the tag,
 * declaration and language and fills publishDialog; its positive button runs InsertImageTask,
 * whose success starts FileUploadTask on a new thread. filePath, mediaType and the MainActivity
 * static flags are shared by all these steps, so each step must run after the one that sets them.
 */
package app.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.Utils;
import app.ui.stronzagram.LanguageSpinnerAdapter;
import app.dialog.MessageDialogHelper;
import app.net.JsonHttpClient;

import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;
import it.welbetor.shittagram.animatedgif.GifImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and are changed by the view listeners and by the two inner AsyncTasks; the
 * whole fragment is also handed to FileUploadTask as PublishFragment.this.
 */
public class PublishFragment extends Fragment {

    /**
     * When true, both rotate buttons do nothing, and the publish button shows the existing-tag
     * message built from existingTag instead of publishing.
     */
    public boolean alreadyPublished = false;
    public String existingTag = "";
    public String encodedImage;

    /**
     * Taken from the container in onCreateView. Every toast, dialog and network check here uses
     * it, and CheckMediaBannedTask casts it to Activity to test isFinishing.
     */
    public Context context;

    public Button selectImageButton;
    public Button publishButton;

    public ImageView rotateLeftView;
    public ImageView rotateRightView;

    public CheckBox declarationCheckBox;

    public EditText tagEditText;
    /**
     * Sanitized tag built by the publish button from the text field and sent by InsertImageTask as
     * the stronzatag parameter.
     */
    public String stronzaTag;

    /**
     * Local path of the media being handled. saveBitmapToFile replaces it after every resize or
     * rotation, so the later steps (the ban check, showPreview and the insert request) work on the
     * newest saved JPEG rather than on the file that was picked.
     */
    public String filePath = null;
    public ImageView imagePreview;
    public VideoView videoPreview;
    public GifImageView gifPreview;
    /**
     * Image currently previewed. The rotate buttons build a rotated copy from it, and showPreview
     * decodes it again from filePath.
     */
    public Bitmap selectedBitmap;
    // 0 = immagine, 1 = video, 2 = gif
    public int mediaType = 0;
    /**
     * Sent as height and width by InsertImageTask. Only the publish button's video branch sets
     * them, from the file's metadata; otherwise they keep their previous values, which start at 0.
     */
    public int mediaHeight = 0;
    public int mediaWidth = 0;

    public View rootView;

    // Language spinner
    public Spinner languageSpinner;
    /**
     * Full spinner label captured when the publish dialog is confirmed; InsertImageTask keeps only
     * its last three characters.
     */
    public String selectedLanguage;
    /**
     * Three-letter code of the device locale, falling back to eng. It decides the initial spinner
     * selection and whether the confirm text warns about a different language.
     */
    public String deviceLanguage = "eng";

    // Php
    public JsonHttpClient insertImageRequester;
    public JsonHttpClient checkMediaBannedRequester;
    public JsonHttpClient ipInfoRequester;
    public JsonHttpClient statusRequester;

    public MessageDialogHelper messageHelper;

    /**
     * Script names are appended to MainActivity.phpServerUrl to build request URLs. The keys are
     * used to read the success flag, message, image id and ban reason from the JSON replies.
     */
    public String insertImageScript;
    public String updateUploadedScript;
    public String checkMediaBannedScript;
    public String successKey;
    public String messageKey;
    public String imageIdKey;
    public String banMotivationIdKey;

    public String uploadUrl = null;

    /**
     * Text after the last dot of filePath, computed by the publish button and sent as
     * imageFileExtension.
     */
    public String fileExtension = null;

    public int banMotivationId = 0;

    // Dialog
    public AlertDialog.Builder publishDialogBuilder;
    /**
     * Built once in onCreateView; the publish button rewrites its message on every click before
     * showing it.
     */
    public AlertDialog publishDialog;
    public AlertDialog.Builder anotherPostDialogBuilder;
    public AlertDialog anotherPostDialog;

    /**
     * Shown while CheckMediaBannedTask runs and dismissed at the start of its onPostExecute.
     */
    public ProgressDialog uploadProgressDialog = null;
    /**
     * Shown when InsertImageTask starts. onPostExecute dismisses it only on the error path, so on
     * success it is still showing when the upload thread starts.
     */
    public ProgressDialog insertProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Fa il setup dell'interfaccia utente (UI) dell'activity.
    // Questa operazione deve ritornare il layout di UI alla fine della sua esecuzione, in modo che il sistema può inserirlo nella UI dell'activity
    // Setta title bar
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything below runs inside one try. A NullPointerException anywhere, such as from a
        // missing support action bar, a null container or a missing view id, makes the method
        // return null, so no view is created.
        try
        {

            String activityTitle = getResources().getString(R.string.title_activity_publish);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(activityTitle);

            // The context comes from the container, so a null container ends up in the
            // NullPointerException catch below.
            context = container.getContext();

            rootView = inflater.inflate(R.layout.fragment_03publish, container, false);

            MainActivity.pendingChange = true;

            // Languages spinner
            boolean deviceLanguageInList = false;

            // The label list and the flag list are parallel: item k of one belongs with item k of
            // the other. Any change to one must be made to the other at the same index, or the
            // rows show the wrong flag.
            ArrayList<String> languagesArray = new ArrayList<String>();

            ArrayList<Integer> flagsImageArray = new ArrayList<Integer>();

            String languageString = getResources().getString(R.string.PubblicaUnoStronzagramActivitySpinnerText);
            // Each label ends with a three-letter code, and later code reads it back as the last
            // three characters. Indices 0 to 10 here must match the positions used in
            // selectLanguageItem.
            languagesArray.add(languageString + " eng");
            languagesArray.add(languageString + " ita");
            languagesArray.add(languageString + " spa");
            languagesArray.add(languageString + " por");
            languagesArray.add(languageString + " deu");
            languagesArray.add(languageString + " nld");
            languagesArray.add(languageString + " fra");
            languagesArray.add(languageString + " rus");
            languagesArray.add(languageString + " pol");
            languagesArray.add(languageString + " ron");
            languagesArray.add(languageString + " ara");

            flagsImageArray.add(R.drawable.flag_01eng);
            flagsImageArray.add(R.drawable.flag_02ita);
            flagsImageArray.add(R.drawable.flag_03spa);
            flagsImageArray.add(R.drawable.flag_04por);
            flagsImageArray.add(R.drawable.flag_05deu);
            flagsImageArray.add(R.drawable.flag_06nld);
            flagsImageArray.add(R.drawable.flag_07fra);
            flagsImageArray.add(R.drawable.flag_09rus);
            flagsImageArray.add(R.drawable.flag_08pol);
            flagsImageArray.add(R.drawable.flag_10ron);
            flagsImageArray.add(R.drawable.flag_11ara);

            // Trova la lingua del device
            try {
                // getISO3Language throws MissingResourceException when the locale has no
                // three-letter code; in that case eng is used.
                deviceLanguage = Locale.getDefault().getISO3Language();
            }
            catch (MissingResourceException mre)
            {
                deviceLanguage = "eng";
            }

            // Cicla la lingua del telefono per ritrovare un matching tra i languages disponibili dell'app e la lingua del telefono
            for (int k = 0; k < languagesArray.size(); k++)
            {
                // matches treats the whole label as a regular expression. When the label text
                // holds no regex metacharacters it acts like equals, so device code ita matches
                // the entry at index 1.
                if (languagesArray.get(k).matches((languageString + " " + deviceLanguage)))
                {
                    deviceLanguageInList = true;
                }

            }

            // La lingua del device non è presente tra quelle disponibili nello spinner
            if (!deviceLanguageInList)
            {
                // A device language not in the list gets its own entry with the generic flag.
                // Because it follows the eleven fixed entries it always sits at index 11; for
                // example, device code tur adds a label ending in tur.
                languagesArray.add(languageString + " " + deviceLanguage);
                flagsImageArray.add(R.drawable.flag_00);
            }


            // Se l'utente è admin genero un ALL nello spinner
            if (MainActivity.user.administrator == 1)
            {
                // Admins get an extra ALL entry after every other entry. It lands at index 11 or
                // 12, depending on whether a device entry was added. Its last three characters,
                // ALL, are what InsertImageTask sends.
                languagesArray.add(languageString + " ALL");
                flagsImageArray.add(R.drawable.flag_00);
            }

            languageSpinner = (Spinner) rootView.findViewById(R.id.spinnerLanguage);
            languageSpinner.setAdapter(new LanguageSpinnerAdapter(
                    getActivity(),
                    R.layout.spinner_language_row,
                    languagesArray,
                    flagsImageArray));

            // In base alla lingua del device seleziono il language corretto
            selectLanguageItem();

            // Selects the device language appended to the list
            if (!deviceLanguageInList)
            {
                // selectLanguageItem found no matching code and stayed at position 0, so the
                // appended device entry is chosen here instead. This depends on that entry sitting
                // at index 11.
                languageSpinner.setSelection(11);
            }

            // The listener does nothing because the selection is only read when the publish button
            // and the dialog's positive button are pressed.
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });


            // Creazione di un nuovo client Php
            insertImageRequester = new JsonHttpClient();
            checkMediaBannedRequester = new JsonHttpClient();
            ipInfoRequester = new JsonHttpClient();
            statusRequester = new JsonHttpClient();

            messageHelper = new MessageDialogHelper();

            // Stronzagram insert picture parameters
            insertImageScript = "insert_image7_android.php";
            updateUploadedScript = "update_uploaded5_android.php";
            checkMediaBannedScript = "check_media_banned_motivation3.php";
            successKey = "success";
            messageKey = "message";
            imageIdKey = "imageID";
            banMotivationIdKey = "banMotivationID";

            uploadUrl = MainActivity.phpServerUrl + "upload2_android.php";

            selectImageButton = (Button) rootView.findViewById(R.id.ButtonSelectImmagineStronzagram);
            publishButton = (Button) rootView.findViewById(R.id.ButtonPublishImmagineStronzagram);

            rotateLeftView = (ImageView) rootView.findViewById(R.id.imageViewRotateLeft);
            rotateRightView = (ImageView) rootView.findViewById(R.id.imageViewRotateRight);

            tagEditText = (EditText) rootView.findViewById(R.id.editTextStronzaTag);
            imagePreview = (ImageView) rootView.findViewById(R.id.imageViewStronzagram);
            videoPreview = (VideoView) rootView.findViewById(R.id.videoViewStronzagram);
            gifPreview = (GifImageView) rootView.findViewById(R.id.gifImageViewStronzagram);
            gifPreview.touchable = false;

            // Only the image preview starts visible; showPreview later switches to the view that
            // matches mediaType.
            videoPreview.setVisibility(View.GONE);
            gifPreview.setVisibility(View.GONE);

            declarationCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxDichiaroStronzagram);

            rotateLeftView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Rotation is refused after publishing, and it also waits until a preview has
                    // set MainActivity.publishing.
                    if (alreadyPublished) {
                        return;
                    }

                    if (MainActivity.publishing) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(-90);

                        // createBitmap with a 90 degree matrix returns a new bitmap with width and
                        // height swapped, so a 1000x750 image becomes 750x1000.
                        selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        MainActivity.publishing = true;
                        imagePreview.setImageBitmap(selectedBitmap);
                        // The rotated image is written as a new JPEG, which moves filePath to that
                        // file. showPreview then decodes that file back into selectedBitmap, so
                        // the preview and the file that will be uploaded match.
                        saveBitmapToFile(selectedBitmap);
                        showPreview();
                    }
                }
            });

            rotateRightView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (alreadyPublished) {
                        return;
                    }

                    if (MainActivity.publishing) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);

                        // Same steps as the left button, turning +90 degrees with bitmap filtering
                        // off.
                        selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, false);
                        MainActivity.publishing = true;
                        imagePreview.setImageBitmap(selectedBitmap);
                        saveBitmapToFile(selectedBitmap);
                        showPreview();
                    }
                }
            });

            selectImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Guests are stopped before any chooser is shown.
                    if (MainActivity.user.guest) {
                        String cannotPostMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityGuestNonPuoPubblicare);

                        messageHelper.show(context, cannotPostMessage, false);
                        return;
                    }

                    if (!Utils.isNetworkConnected(context)) {
                        String message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoInternetConnection);
                        messageHelper.show(context, message, false);
                    } else {
                        // intent
                        Intent intent = new Intent();
                        // Asks for images or videos; the pick comes back to onActivityResult under
                        // request code 1.
                        intent.setType("image/* video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
                    }
                }
            });

            // Crea e mostra una finestra di dialogo: AlertDialog
            publishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The checks run in a fixed order, and the first one that fails shows its
                    // message and returns: guest, already published, nothing previewed, empty tag,
                    // declaration, network.
                    if (MainActivity.user.guest) {
                        String cannotPostMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityGuestNonPuoPubblicare);

                        messageHelper.show(context, cannotPostMessage, false);
                        return;
                    }

                    // Il file è già stato pubblicato
                    if (alreadyPublished) {
                        String stronzagramEsite = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramEsiste) + " " + existingTag;

                        messageHelper.show(context, stronzagramEsite, false);
                        return;
                    }

                    // Se non è stata scelta una immagine esce
                    if (!MainActivity.publishing) {
                        String message = getResources().getString(R.string.PubblicaUnoStronzagramActivityImageNotSelected);
                        messageHelper.show(context, message, false);
                        return;
                    }

                    // Text that is empty or only whitespace is refused. Otherwise every character
                    // that is not a letter, separator or digit is removed, the ends are trimmed,
                    // one leading space is added and every space becomes a dash: '  Ciao, mondo! '
                    // gives 'Ciao mondo', then ' Ciao mondo', then '-Ciao-mondo'. stronzaTag is
                    // set before the declaration check, so it changes even when that check then
                    // returns.
                    String currentTagEdittext = tagEditText.getText().toString();

                    // Se StronzaTag è vuota
                    if (currentTagEdittext.matches("") || currentTagEdittext.trim().isEmpty()) {
                        String message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoStronzaTag);
                        messageHelper.show(context, message, false);
                        return;
                    }
                    // Rimuovo tutti i caratteri speciali
                    String lastStronzaTag = currentTagEdittext.replaceAll("[^\\p{L}\\p{Z}\\p{N}]", "");

                    // Trova e rimuovo qualsiasi spazio sull'estrema destra e sinistra
                    stronzaTag = " " + lastStronzaTag.trim();

                    // Sostituisco ogni spazio con il trattino
                    stronzaTag = stronzaTag.replace(" ", "-");

                    // Se l'ulteriore declaration checkbox, in cui si dichiara che il Stronzagram non viola nessuna regola non è stato selezionato
                    if (!declarationCheckBox.isChecked()) {
                        String message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNonHaDichiaratoStronzagram);
                        messageHelper.show(context, message, false);
                        return;
                    }

                    // The extension is the text after the last dot, so '/sdcard/clip.mp4' gives
                    // 'mp4'. With no dot, lastIndexOf returns -1 and the substring starts at 0,
                    // giving the whole path.
                    fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

                    // IntenetConnection
                    if (!Utils.isNetworkConnected(context)) {
                        String message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoInternetConnection);
                        messageHelper.show(context, message, false);
                        return;
                    }

                    String spinnerLanguage = languageSpinner.getSelectedItem().toString();
                    String spinnerBasePart = "";
                    // The last three characters of the spinner label are its code, so a label
                    // ending ' ita' gives ita. When this code differs from the device code,
                    // including for ALL, the confirm text gets a different-language notice naming
                    // the code.
                    String spinnerLanguageSubstring = spinnerLanguage.substring(spinnerLanguage.length() - 3);

                    // Se il language selezionato differisce dal language del telefono
                    if (!deviceLanguage.matches(spinnerLanguageSubstring)) {
                        spinnerBasePart = getResources().getString(R.string.PubblicaUnoStronzagramActivitySpinnerDifferentLanguage) + " " + spinnerLanguageSubstring + ". ";
                    }

                    // This local copy hides the selectedLanguage field; the field itself is only
                    // set when the dialog is confirmed.
                    String selectedLanguage = languageSpinner.getSelectedItem().toString();

                    String confirmMessagge = getResources().getString(R.string.PubblicaUnoStronzagramActivityConfirmPublish);
                    // The confirm text shows the raw content of the text field, not the sanitized
                    // stronzaTag.
                    publishDialog.setMessage(spinnerBasePart + confirmMessagge + " " + tagEditText.getText().toString() + " " + selectedLanguage + " ?");

                    // Only videos have their size read here. A failure while reading the metadata
                    // shows the no-local-file message and returns before the dialog is shown.
                    if (mediaType == 1) {
                        // Get Media Dimension (width, height...)
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String height;
                        String width;

                        try {
                            retriever.setDataSource(filePath);
                            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        }
                        catch (Exception e)
                        {
                            messageHelper.show(context, getResources().getString(R.string.PubblicaUnoStronzagramActivityNoLocalFile), false);
                            return;
                        }
                        finally
                        {
                            // release runs whether or not the extraction worked, and any
                            // IOException it throws is ignored.
                            try { retriever.release(); } catch (IOException e) { }
                        }

                        // extractMetadata yields null when a key is absent; that stops publishing
                        // with a toast.
                        if ((height == null) || (width == null)) {
                            Toast toast = Toast.makeText(context, "height oppure width null", Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }

                        mediaHeight = Integer.parseInt(height);
                        mediaWidth = Integer.parseInt(width);

                    }

                    // Reached only when every check above has passed.
                    publishDialog.show();
                }
            });

            // Publish dialog
            publishDialogBuilder = new AlertDialog.Builder(context);

            // Starting message only; the publish button replaces it on every click.
            String confirmMessagge = getResources().getString(R.string.PubblicaUnoStronzagramActivityConfirmPublish);
            publishDialogBuilder.setMessage(confirmMessagge);

            String appName = getResources().getString(R.string.app_name);
            publishDialogBuilder.setTitle(appName);

            publishDialogBuilder.setIcon(R.drawable.dialog_question);

            String positiveButtonLable = getResources().getString(R.string.button_dialog_positivo);
            publishDialogBuilder.setPositiveButton(positiveButtonLable, new DialogInterface.OnClickListener() {
                // Playback of a video or GIF preview is halted before publishing starts. An
                // IllegalArgumentException from either call is ignored.
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        if (mediaType == 1) {
                            videoPreview.pause();
                        }
                        if (mediaType == 2) {
                            gifPreview.stopAnimation();
                        }
                    } catch (IllegalArgumentException ex1) {

                    }

                    // Must be set before InsertImageTask runs, because its doInBackground cuts the
                    // language code from this field.
                    selectedLanguage = languageSpinner.getSelectedItem().toString();

                    new InsertImageTask().execute();

                }
            });

            String negativeButtonLabel = "No";
            publishDialogBuilder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
                // Cancelling leaves the form and every flag as they were.
                public void onClick(DialogInterface dialog, int which) {

                    return;

                }
            });

            publishDialog = publishDialogBuilder.create();

            anotherPostDialogBuilder = new AlertDialog.Builder(context);

            String anotherStronzagramQuestion = getResources().getString(R.string.PubblicaUnoStronzagramActivityAnotherStronzagramQuestion);
            anotherPostDialogBuilder.setMessage(anotherStronzagramQuestion);

            String appName2 = getResources().getString(R.string.app_name);
            anotherPostDialogBuilder.setTitle(appName2);

            anotherPostDialogBuilder.setIcon(R.drawable.dialog_question);

            String anotherPostPositiveButtonLable = getResources().getString(R.string.button_dialog_positivo);
            anotherPostDialogBuilder.setPositiveButton(anotherPostPositiveButtonLable, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Yes clears the preview, tag, declaration and publishing flag so another post
                    // can be made.
                    resetForm();
                    return;

                }
            });

            String anotherPostNegativeButtonLabel = "No";
            anotherPostDialogBuilder.setNegativeButton(anotherPostNegativeButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // No leaves the screen: it clears the shared-media flag, checks the first
                    // bottom navigation item and replaces the frame with a new HomeFragment.
                    MainActivity.sharedFromOtherApp = false;
                    MainActivity.bottomNavigation.getMenu().getItem(0).setChecked(true);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, HomeFragment.newInstance(false));
                    fragmentTransaction.commit();

                    return;

                }
            });

            anotherPostDialog = anotherPostDialogBuilder.create();

            // Media shared from another app arrives through MainActivity statics and goes straight
            // into loadMedia, skipping the chooser.
            if (MainActivity.sharedFromOtherApp)
            {
                filePath = MainActivity.sharedImagePath;
                mediaType = MainActivity.sharedFileType;

                String bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned06);

                // Paths containing either of these folder names are refused with the message for
                // ban reason 06, and the view is returned without loading the media.
                if (filePath.contains("Stronzagram/Share") || filePath.contains("Stronzagram/Save")) {
                    messageHelper.show(context, bannedMessage, false);
                    MainActivity.sharedFromOtherApp = false;

                    return rootView;
                }

                loadMedia(filePath);

                // The follow-up question uses different text for shared media and for media picked
                // on this screen.
                anotherPostDialog.setMessage(getResources().getString(R.string.PubblicaUnoStronzagramActivityAnotherStronzagramQuestion));
            }
            else
            {
                anotherPostDialog.setMessage(getResources().getString(R.string.PubblicaUnoStronzagramActivityAnotherStronzagramQuestionNoIsFromShare));
            }

        }
        catch (NullPointerException e)
        {
            // Returning null leaves this fragment without a view.
            return null;
        }

        return rootView;
    }

    /**
     * Restores the empty form: placeholder image, video and GIF previews hidden, empty tag,
     * unchecked declaration and the device language. Clearing MainActivity.publishing disables
     * rotation and publishing until new media is previewed. filePath and mediaType keep their
     * values.
     */
    public void resetForm()
    {
        imagePreview.setImageResource(R.drawable.preview);
        imagePreview.setVisibility(View.VISIBLE);
        videoPreview.setVisibility(View.GONE);
        gifPreview.setVisibility(View.GONE);

        tagEditText.setText("");
        MainActivity.publishing = false;
        declarationCheckBox.setChecked(false);
        selectLanguageItem();
    }

    /**
     * Positions must follow the order of the fixed labels in onCreateView. The selection starts at
     * 0 and at most one branch matches, so eng or any unlisted code ends at 0; onCreateView then
     * moves an unlisted code to its appended entry.
     */
    public void selectLanguageItem()
    {
        languageSpinner.setSelection(0);

        if (deviceLanguage.matches("eng"))
        {
            languageSpinner.setSelection(0);
        }
        if (deviceLanguage.matches("ita"))
        {
            languageSpinner.setSelection(1);
        }
        if (deviceLanguage.matches("spa"))
        {
            languageSpinner.setSelection(2);
        }
        if (deviceLanguage.matches("por"))
        {
            languageSpinner.setSelection(3);
        }
        if (deviceLanguage.matches("deu"))
        {
            languageSpinner.setSelection(4);
        }
        if (deviceLanguage.matches("nld"))
        {
            languageSpinner.setSelection(5);
        }
        if (deviceLanguage.matches("fra"))
        {
            languageSpinner.setSelection(6);
        }
        if (deviceLanguage.matches("rus"))
        {
            languageSpinner.setSelection(7);
        }
        if (deviceLanguage.matches("pol"))
        {
            languageSpinner.setSelection(8);
        }
        if (deviceLanguage.matches("ron"))
        {
            languageSpinner.setSelection(9);
        }
        if (deviceLanguage.matches("ara"))
        {
            languageSpinner.setSelection(10);
        }
    }

    /**
     * Writes the bitmap as a quality 90 JPEG into MainActivity.resizedDir, named after the current
     * time to the second, and points filePath at it. Two saves within the same second use the same
     * name, and the later one overwrites the earlier. Write errors are only printed, and filePath
     * still moves to the new file.
     */
    public void saveBitmapToFile(Bitmap bitmap)
    {
        File dir = new File(MainActivity.resizedDir);

        if (!dir.exists())
        {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }

        Date date = new Date();
        String dateFormat = "yyyy_MM_dd_hh_mm_ss";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String theTime = formatter.format(date);

        String fileName = theTime + ".jpeg";

        // create a file to write bitmap data
        File file = new File(dir, fileName);

        //write the bytes in file
        try {
            FileOutputStream fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        filePath = file.getPath();
    }

    /**
     * Shows the preview view for mediaType and sets MainActivity.publishing, which unlocks the
     * rotate and publish buttons. Rotation is offered only for still images. A mediaType outside 0
     * to 2 changes nothing.
     */
    public void showPreview()
    {
        if (mediaType == 0)
        {
            imagePreview.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.GONE);
            gifPreview.setVisibility(View.GONE);

            rotateLeftView.setVisibility(View.VISIBLE);
            rotateRightView.setVisibility(View.VISIBLE);

            // The image is decoded from filePath, so after a resize or rotation the preview shows
            // the saved JPEG.
            selectedBitmap = BitmapFactory.decodeFile(filePath);
            MainActivity.publishing = true;
            imagePreview.setImageBitmap(selectedBitmap);
        }
        if (mediaType == 1)
        {
            imagePreview.setVisibility(View.GONE);
            videoPreview.setVisibility(View.VISIBLE);
            gifPreview.setVisibility(View.GONE);

            rotateLeftView.setVisibility(View.GONE);
            rotateRightView.setVisibility(View.GONE);

            // Playback starts in preparedListener once the VideoView has finished preparing.
            videoPreview.setVideoPath(filePath);
            videoPreview.setOnPreparedListener(preparedListener);
            videoPreview.requestFocus();
            MainActivity.publishing = true;
        }

        if (mediaType == 2)
        {
            imagePreview.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
            gifPreview.setVisibility(View.VISIBLE);

            rotateLeftView.setVisibility(View.GONE);
            rotateRightView.setVisibility(View.GONE);

            gifPreview.setGifPath(filePath);
            gifPreview.startAnimation();
            MainActivity.publishing = true;

        }
    }

    /**
     * Checks the picked or shared file and, if it passes, starts CheckMediaBannedTask. The
     * parameter hides the filePath field: the checks read the original file, while a resize moves
     * the field, which the ban check then reads. Any IllegalArgumentException ends the method with
     * no message.
     */
    public void loadMedia(final String filePath)
    {
        Bitmap bitmap = null;

        try
        {
            // Without a connection nothing is checked and the ban check is not started.
            if (!Utils.isNetworkConnected(context)) {
                String message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoInternetConnection);
                messageHelper.show(context, message, false);
                return;
            }

            // Resizing bitmap
            if (mediaType == 0) {

                int widthValue;
                int heightValue;

                try {

                    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                    // RGB_565 takes two bytes per pixel instead of the default four, so large
                    // photos are less likely to run out of memory while decoding.
                    bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeFile(filePath, bfOptions);

                    // decodeFile returns null for a file it cannot read, so getWidth throws here
                    // and the catch below takes the user back to the home screen.
                    widthValue = bitmap.getWidth();
                    heightValue = bitmap.getHeight();

                } catch (Exception e) {
                    // A decode failure clears the shared flag and replaces this fragment with the
                    // home screen.
                    e.printStackTrace();
                    // File decode failed
                    MainActivity.sharedFromOtherApp = false;
                    MainActivity.bottomNavigation.getMenu().getItem(0).setChecked(true);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, HomeFragment.newInstance(false));
                    fragmentTransaction.commit();
                    return;
                }

                try {

                    // Images above 1024x1024 total pixels are shrunk by the same factor on both
                    // sides, keeping the aspect ratio. For 4000x3000: 12,000,000 pixels /
                    // 1,048,576 ≈ 11.44, square root ≈ 3.383, giving 1182x886 = 1,047,252 pixels.
                    // Images at or below the limit are kept as picked and are not saved again.
                    int maxTotalPixels = 1024 * 1024;
                    int potentialTotalPixels = widthValue * heightValue;

                    // Scales the image down to at most maxTotalPixels pixels
                    if (potentialTotalPixels > maxTotalPixels) {

                        float ratioSquare = (float) potentialTotalPixels / maxTotalPixels;

                        ratioSquare = (float) Math.sqrt(ratioSquare);
                        int targetImageWidth = (int) (widthValue / ratioSquare);
                        int targetImageHeight = (int) (heightValue / ratioSquare);

                        // Saving the scaled copy moves filePath to it. The scaled bitmap is not
                        // kept in selectedBitmap; showPreview decodes it from the file later.
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, targetImageWidth, targetImageHeight, true);
                        saveBitmapToFile(resized);
                    }

                } catch (IllegalArgumentException e) {
                    // createScaledBitmap throws IllegalArgumentException for a zero target size.
                    // The method then stops without starting the ban check.
                    return;
                }
            }

            // Shows an error message if the gif can't be decoded
            if (mediaType == 2) {

                // With inJustDecodeBounds set, only the dimensions are read into options. An
                // outWidth or outHeight of -1 means the GIF could not be decoded, so a toast and
                // the no-local-file message are shown and the shared flag is cleared.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap boundsBitmap = BitmapFactory.decodeFile(filePath, options);

                if (options.outWidth == -1 || options.outHeight == -1 || boundsBitmap != null) {

                    Toast toast = Toast.makeText(context, "2", Toast.LENGTH_LONG);
                    toast.show();

                    String no_local_file_error_message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoLocalFile);
                    messageHelper.show(context, no_local_file_error_message, false);
                    MainActivity.sharedFromOtherApp = false;
                    return;
                }

            }

            // Checks that the file contains a video track
            if (mediaType == 1) {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                File videoFile = new File(filePath);

                // setDataSource can throw IllegalArgumentException for a path it cannot use; the
                // outer catch turns that into a silent return.
                retriever.setDataSource(context, Uri.fromFile(videoFile));
                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                try { retriever.release(); } catch (IOException e) { }
                // The has-video key is 'yes' only when the file has a video track. Any other
                // value, null included, rejects the file.
                if (!"yes".equals(hasVideo)) {
                    Toast toast = Toast.makeText(context, "3", Toast.LENGTH_LONG);
                    toast.show();

                    String no_local_file_error_message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoLocalFile);
                    messageHelper.show(context, no_local_file_error_message, false);
                    MainActivity.sharedFromOtherApp = false;
                    return;
                }

            }

            // Check video/gif file length
            if ((mediaType == 1) || (mediaType == 2)) {
                // In bytes
                long fileLength = new File(filePath).length();
                // Videos and GIFs larger than MainActivity.configuration.maxFileSize bytes are
                // refused; still images are limited by the pixel cap instead.
                if (fileLength > MainActivity.configuration.maxFileSize) {
                    String videoTooBigMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityVideoTooBig);
                    messageHelper.show(context, videoTooBigMessage, false);
                    MainActivity.sharedFromOtherApp = false;
                    return;
                }


            }

            // Reached only when every check for the current media type has passed.
            new CheckMediaBannedTask().execute();

        } catch (IllegalArgumentException e) {

            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the chooser started by the select button. Cancelled picks and
        // results without data do nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // Any NullPointerException below, such as from a null cursor returned by the
                // query, ends the pick with no message.
                try {

                    // Get the url from data
                    Uri selectedMediaUri = data.getData();

                    try {
                        // Turns the content URI into a local path; a URISyntaxException ends the
                        // pick silently.
                        filePath = Utils.getFilePath(context, selectedMediaUri);
                    }
                    catch (URISyntaxException e)
                    {
                        return;
                    }

                    // The MIME type comes from the content resolver, not from the file name.
                    String[] mimeProjection = {MediaStore.MediaColumns.MIME_TYPE};

                    // Query the MIME type of the selected media
                    Cursor cursor = getActivity().getContentResolver().query(selectedMediaUri,
                            mimeProjection, null, null, null);

                    // movetofirst() sets the Cursor to the first row in the Cursor; with no row or no
                    // MIME column the type stays null.
                    int mimeColumn = cursor.getColumnIndex(mimeProjection[0]);
                    String mimeType = cursor.moveToFirst() && mimeColumn >= 0 ? cursor.getString(mimeColumn) : null;
                    cursor.close();

                    // A path that could not be resolved, or a missing MIME type, stops the pick
                    // with a toast and the no-local-file message.
                    if ((filePath == null) || (mimeType == null)) {
                        Toast toast = Toast.makeText(context, "4", Toast.LENGTH_LONG);
                        toast.show();

                        String no_local_file_error_message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoLocalFile);
                        messageHelper.show(context, no_local_file_error_message, false);

                        return;
                    }

                    // Images whose extension is gif in any letter case get their type from
                    // Utils.gifMediaType; other images become 0 and videos become 1. Any other
                    // MIME type leaves mediaType at its previous value.
                    if (mimeType.startsWith("image")) {

                        String fileNameExtension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                        fileNameExtension = fileNameExtension.toUpperCase();

                        if (fileNameExtension.matches("GIF")) {
                            mediaType = Utils.gifMediaType(filePath, context);

                        } else {
                            mediaType = 0;
                        }

                    } else if (mimeType.startsWith("video")) {
                        mediaType = 1;
                    }

                    if (data.getData() == null) {

                        Toast toast = Toast.makeText(context, "5", Toast.LENGTH_LONG);
                        toast.show();

                        String no_local_file_error_message = getResources().getString(R.string.PubblicaUnoStronzagramActivityNoLocalFile);
                        messageHelper.show(context, no_local_file_error_message, false);
                        return;
                    }

                    // The resolved path in the filePath field is what loadMedia starts from.
                    loadMedia(filePath);

                } catch (NullPointerException e) {
                    return;
                }

            }
        }
    }

    /**
     * Creates the server record for the post. doInBackground first fetches connection information,
     * then posts all the metadata to insertImageScript. Success needs a reply with success 1 and
     * an integer imageID, which onPostExecute hands to FileUploadTask.
     */
    public class InsertImageTask extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read afterwards in onPostExecute on the UI thread.
         */
        public boolean hasError_insertImageTask = false;
        public int imageID;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            insertProgressDialog = new ProgressDialog(context);
            insertProgressDialog.setMessage(getResources().getString(R.string.PubblicaUnoStronzagramActivityMessaggioDialogPublishFile));
            insertProgressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it while the insert is running.
            insertProgressDialog.setCancelable(false);
            insertProgressDialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            String response = null;

            try {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

                // The connection-information reply is sent as text in userConnectionInformation.
                // If that request fails, a fixed error text is sent in its place and the insert
                // still goes ahead.
                String fetchUrl = "http://www.ip-api.com/json";
                JSONObject json = ipInfoRequester.request(fetchUrl, "POST", params);

                String connectionInformation;
                if (json != null)
                {
                    connectionInformation = json.toString();
                }
                else
                {
                    connectionInformation = "errore json ip";
                }

                // A fresh list, so the empty list used for the first request is not reused.
                params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("imageFileExtension", fileExtension));
                params.add(new BasicNameValuePair("imageFolder", MainActivity.configuration.folderName));

                params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));

                // Image data
                params.add(new BasicNameValuePair("encodedStringImage", encodedImage));

                // User Info
                params.add(new BasicNameValuePair("userConnectionInformation", connectionInformation));

                // Stronzagram
                params.add(new BasicNameValuePair("stronzatag", stronzaTag));

                // Admins and trusted users send needToVerify 0; everyone else sends 1.
                if ((MainActivity.user.administrator == 1) || (MainActivity.user.trusted == 1)) {
                    params.add(new BasicNameValuePair("needToVerify", "0"));
                } else {
                    params.add(new BasicNameValuePair("needToVerify", "1"));
                }

                // mediaType
                params.add(new BasicNameValuePair("type", Integer.toString(mediaType)));

                params.add(new BasicNameValuePair("filePath", filePath));

                // Only the last 3 characters (ISO 639-2 code)
                String iso3Language = selectedLanguage.substring(selectedLanguage.length() - 3);
                // The code is the last three characters of the confirmed label: a label ending '
                // por' sends por, and the admin entry sends ALL.
                params.add(new BasicNameValuePair("iso3Language", iso3Language));

                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));

                // Image size
                params.add(new BasicNameValuePair("width", Integer.toString(mediaWidth)));
                params.add(new BasicNameValuePair("height", Integer.toString(mediaHeight)));

                // Length in bytes of whatever filePath points to now; for images this is the
                // resized or rotated JPEG.
                long fileLength = (new File(filePath)).length();
                params.add(new BasicNameValuePair("fileLength", Long.toString(fileLength)));

                fetchUrl = MainActivity.phpServerUrl + insertImageScript;
                json = insertImageRequester.request(fetchUrl, "POST", params);

                // A null reply means the request failed. A reply missing any of the three keys
                // throws JSONException, which is also treated as an error. imageID is read even
                // when success is not 1.
                if (json == null) {
                    hasError_insertImageTask = true;
                } else {
                    int success = json.getInt(successKey);
                    response = json.getString(messageKey);
                    imageID = json.getInt(imageIdKey);

                    if (success == 1) {
                        hasError_insertImageTask = false;
                    } else {
                        hasError_insertImageTask = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                hasError_insertImageTask = true;
                response = e.toString();
            }

            return response;
        }

        @Override
        public void onPostExecute(String message) {

            // On the error path, the progress dialog is dismissed and the error is shown only
            // while the activity is not finishing. On success the dialog is left showing, and
            // FileUploadTask starts on a plain thread with this fragment and the new imageID.
            if (hasError_insertImageTask) {
                String publish_error_message = context.getResources().getString(R.string.PubblicaUnoStronzagramActivityJSONFailureInsertRecordTImages);

                if (!getActivity().isFinishing()) {
                    insertProgressDialog.dismiss();
                    messageHelper.show(context, publish_error_message, false);
                }

            } else {
                // Runs the file upload
                Thread thread = new Thread(new FileUploadTask(PublishFragment.this, imageID));
                thread.start();
            }
        }
    }

    /**
     * Asks the server whether the file is banned or already known, identifying it by user,
     * session, path and byte length, then acts on the reply text. Only the first-insertion reply
     * opens the preview; every other known reply shows a message and resets the form.
     */
    public class CheckMediaBannedTask extends AsyncTask<String, String, String> {

        public boolean hasError_checkMediaBanned = false;
        /**
         * Hides the fragment field of the same name; only this field is set and read by the task.
         */
        public int banMotivationId = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            uploadProgressDialog = new ProgressDialog(context);
            uploadProgressDialog.setMessage("Please wait...");
            uploadProgressDialog.setIndeterminate(false);
            uploadProgressDialog.setCancelable(false);
            uploadProgressDialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            String response = null;

            try {

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));
                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));
                params.add(new BasicNameValuePair("filePath", filePath));
                long fileLength = (new File(filePath)).length();
                params.add(new BasicNameValuePair("fileLength", Long.toString(fileLength)));
                // The reply must hold success, message and banMotivationID. If any is missing, a
                // JSONException is thrown and the result is treated as an error.
                JSONObject json = checkMediaBannedRequester.request(MainActivity.phpServerUrl + checkMediaBannedScript, "POST", params);

                if (json == null) {
                    hasError_checkMediaBanned = true;
                } else {
                    int success = json.getInt(successKey);
                    response = json.getString(messageKey);
                    banMotivationId = json.getInt(banMotivationIdKey);

                    if (success == 1) {
                        hasError_checkMediaBanned = false;
                    } else {
                        hasError_checkMediaBanned = true;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                hasError_checkMediaBanned = true;
                response = e.toString();
            }

            return response;
        }

        @Override
        public void onPostExecute(String message) {
            // Dismissed first, so the dialog is gone whatever the outcome.
            uploadProgressDialog.dismiss();

            if (hasError_checkMediaBanned) {
                String checkErrorMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityJSONFailureCheckEncodedString);

                // The context is cast to Activity so the dialog is skipped while the activity is
                // finishing.
                if (!((Activity) context).isFinishing()) {
                    messageHelper.show(context, checkErrorMessage, false);
                }

            } else {
                String bannedMessage = "";

                // The reply message is matched by exact text. For a ban, reasons 1 to 9 each pick
                // their own resource string, so banMotivationId 3 shows the third ban string; any
                // other id keeps the generic English text.
                if (message.matches("Stronzagram bannato")) {
                    bannedMessage = "Image/video/gif Banned (bannata)";

                    if (banMotivationId == 1) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned01);
                    }
                    if (banMotivationId == 2) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned02);
                    }
                    if (banMotivationId == 3) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned03);
                    }
                    if (banMotivationId == 4) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned04);
                    }
                    if (banMotivationId == 5) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned05);
                    }
                    if (banMotivationId == 6) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned06);
                    }
                    if (banMotivationId == 7) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned07);
                    }
                    if (banMotivationId == 8) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned08);
                    }
                    if (banMotivationId == 9) {
                        bannedMessage = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramBanned09);
                    }

                    // Every outcome except the first-insertion one clears the shared flag and
                    // resets the form, so publishing stays false and the publish button refuses to
                    // go on.
                    messageHelper.show(context, bannedMessage, false);
                    MainActivity.sharedFromOtherApp = false;
                    resetForm();


                } else if (message.matches("Stronzagram da verificare")) {
                    String stronzagramDaVerificare = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramDaVerificare);
                    messageHelper.show(context, stronzagramDaVerificare, false);
                    MainActivity.sharedFromOtherApp = false;
                    resetForm();

                } else if (message.matches("Stronzagram verificato")) {
                    String stronzagram_verificato = getResources().getString(R.string.PubblicaUnoStronzagramActivityStronzagramVerificato);
                    messageHelper.show(context, stronzagram_verificato, false);
                    MainActivity.sharedFromOtherApp = false;
                    resetForm();

                } else if (message.matches("Stronzagram inserito per la prima volta in attesa di verifica")) {
                    // Only here is the media previewed, which sets MainActivity.publishing and
                    // unlocks rotation and publishing. A reply that matches none of these texts
                    // does nothing further.
                    showPreview();
                }

            }
        }

    }

    /**
     * Attached by showPreview to video previews. The video loops, with full volume when the user's
     * audioEnabled is 1 and muted otherwise. Any exception is printed and playback is left as it
     * was.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                }

                // UI sound
                if (MainActivity.user.audioEnabled == 1)
                {
                    mp.setVolume(1f, 1f);
                }
                else
                {
                    mp.setVolume(0f,0f);
                }

                mp.setLooping(true);

                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
