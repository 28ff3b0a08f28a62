/*
 * Runs the app's entry screen. It checks connectivity and storage permissions, then wires the
 * login form. From there it either signs in automatically from a saved credentials file or waits
 * for the user to sign in, enter as guest, or open the sign-up and password screens. Sign-in and
 * guest entry both start a chain of AsyncTasks in a fixed order, LoginTask, ConfigurationTask,
 * LanguagesTask, then ImagesCountTask, each started from the previous one's onPostExecute. The
 * tasks fill the shared user, configuration, language lists and imagesCount fields, and the last
 * task passes them all as extras to MainActivity and finishes this screen. Content shared in from
 * another app through ACTION_SEND is resolved to a file path held in static fields and forwarded
 * in the same hand-off.
 */
package it.welbetor.shittagram.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Utils;
import app.cache.ImageConfig;
import app.cache.Options;
import app.net.JsonArrayFetcher;
import app.net.JsonHttpClient;
import app.dialog.MessageDialogHelper;
import it.welbetor.shittagram.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity {

    //Riferimenti ai server
    public static String phpBaseUrl = "http://app-server.example/phpvers3/";
    /**
     * Used only by LoginTask, through requestSsl; phpBaseUrl above serves the configuration,
     * languages and images-count requests, which go through request.
     */
    public static String secureBaseUrl = "https://secure-server.example/";

    /**
     * Filled either by the guest button with fixed values or by LoginTask from the login reply,
     * then handed to MainActivity as the User extra.
     */
    public Options user = new Options();
    /**
     * Filled by ConfigurationTask and handed to MainActivity as the Configuration extra; its
     * currentVersionCode decides whether the update dialog blocks the app.
     */
    public ImageConfig configuration = new ImageConfig();
    /**
     * Set only in LoginTask.doInBackground: true for result code 1, false for code 2; a guest
     * entry never changes it.
     */
    public boolean isLoggedIn = false;

    /**
     * Stays -1 if the package lookup fails, and then any server version code above -1 makes
     * ConfigurationTask show the update dialog.
     */
    public static long appVersionCode = -1L;

    /**
     * Static share state set in checkVersionAndSetUp from an ACTION_SEND intent and forwarded to
     * MainActivity; being static, the values outlive this activity instance within the process
     * unless a later share overwrites them.
     */
    public static boolean IsSharedFromOtherApp;
    public static String ImagepathFileSharedFromOtherApp;
    /**
     * 0 for a still image, 1 for a video, or the value returned by Utils.gifMediaType for a GIF; a
     * share whose MIME type is neither image nor video leaves the previous value in place.
     */
    public static int TypeFileSharedFromOtherApp;

    /**
     * Keep track of the login task to avoid starting it twice.
     */
    public LoginTask loginTask = null;

    // UI references.
    public ProgressDialog progressDialog;
    public AutoCompleteTextView emailField;
    public EditText passwordField;
    public View progressView;
    public View loginFormView;
    public Button emailSignInButton;
    public Button guestButton;
    public Button signUpButton;
    public Button passwordRecoverButton;
    public Button changePasswordButton;
    public Button oldUsersHelpButton;
    public ImageView logoImage;
    public CheckBox stayLoggedInCheckBox;
    /**
     * Built in checkVersionAndSetUp and shown by ConfigurationTask when the server reports a newer
     * version code; it is not cancelable, so its button is the only way out.
     */
    public AlertDialog.Builder updateDialogBuilder;
    public AlertDialog updateDialog;
    /**
     * Built in onCreate before any other setup; its only button ends the process, so without a
     * network the app goes no further than this dialog.
     */
    public AlertDialog.Builder noInternetDialogBuilder;
    public AlertDialog noInternetDialog;

    // Client e Task per recuperare i dati
    public JsonHttpClient loginClient;
    /**
     * All four clients are created in checkVersionAndSetUp, which must run before any task in the
     * chain is started.
     */
    public JsonHttpClient imagesCountClient;
    public JsonArrayFetcher languagesClient;
    public JsonHttpClient configClient;

    //Nomi campi generici del JSON
    public String successKey = "success";
    /**
     * Every server reply read here carries the success and message keys. The other keys below are
     * read with getInt or getString, so a reply missing any of them throws JSONException and the
     * reading task treats it as a failure.
     */
    public String messageKey = "message";
    /**
     * Overwritten in LoginTask with the device's three-letter ISO language code before it goes
     * into the session label; the guest path never sets it.
     */
    public String language = "eng";

    // Nomi dei file di script PHP da richiamare sul server
    public String googleLoginScript = "google_signin2.php";
    //Nomi campi del JSON per l'autenticazione
    public String userIdKey = "userID";
    public String bannedKey = "banned";
    public String galleryOptionKey = "galleryOption";
    public String audioEnabledKey = "audioEnabled";
    public String automaticVideoDownloadKey = "automaticVideoDownload";
    public String defaultFilterKey = "defaultFilter";
    public String trustedKey = "trusted";
    public String administratorKey = "administrator";
    public String superBannedKey = "superBanned";
    /**
     * These three values are stored in the user's delay, maxItems and minItems fields
     * respectively.
     */
    public String forceSubscribedToRemoveAdsKey = "forceSubscribedToRemoveAds";
    public String forceSubscribedToRemoveViaKey = "forceSubscribedToRemoveVia";
    public String forceSubscribedToRemoveAdsAndViaKey = "forceSubscribedToRemoveAdsAndVia";
    public String showImproperKey = "showImproper";
    public String configurationScript = "get_configuration8.php";
    public String versionCodeKey = "currentVersionCode";
    public String uploadsFolderKey = "uploadsFolder";
    public String searchRecordsLimitKey = "searchRecordsLimit";
    public String maxFileSizeKey = "maxFileSize";
    public String maxFileVideoSizeKey = "maxFileVideoSize";
    public String adMinDataCountBetweenAdsKey = "adMinDataCountBetweenAds";
    public String adMaxDataCountBetweenAdsKey = "adMaxDataCountBetweenAds";
    public String interstitialAdEnabledKey = "interstitialAdEnabled";
    public String interstitialAdSessionFrequencyKey = "interstitialAdSessionFrequency";
    /**
     * This key and the three sku values are copied into configuration.token, userName, password
     * and serverUrl, in that order.
     */
    public String encryptedBase64PublicKeyKey = "encryptedBase64PublicKey";
    public String skuRemoveAdsKey = "skuRemoveAds";
    public String skuRemoveViaKey = "skuRemoveVia";
    public String skuRemoveAdsAndViaKey = "skuRemoveAdsAndVia";
    public String imagesCountScript = "get_images_count4.php";
    public String imagesCountKey = "imagesCount";

    // LINGUE
    public String languagesScript = "get_languages5.php";
    /**
     * Built in LanguagesTask as parallel lists: each recognised code adds one entry to both, so
     * index i of LanguageCodes pairs with the flag drawable at index i of LanguageFlags.
     */
    public ArrayList<String> LanguageCodes; //codici brevi delle lingue
    public ArrayList<Integer> LanguageFlags; //id delle bandiere
    /**
     * Static; read from resources in LanguagesTask and forwarded to MainActivity unchanged.
     */
    public static String spinnerLanguageText;
    /**
     * -1 means no count was received; LanguagesTask resets it to -1 just before starting
     * ImagesCountTask.
     */
    public int imagesCount = -1;

    public MessageDialogHelper messageDialogHelper = new MessageDialogHelper();

    /**
     * Stops at the no-internet dialog when offline. Otherwise it continues straight to
     * checkVersionAndSetUp when both storage permissions are held, or asks for them with request
     * code 42 and resumes in onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Looked up before the network check because LoginTask.onPostExecute reads it to decide
        // whether to save the credentials.
        stayLoggedInCheckBox = (CheckBox) findViewById(R.id.checkbox_resta_loggato);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //preparo il dialog per la mancanza di connessione
        this.noInternetDialogBuilder = new AlertDialog.Builder(this);
        this.noInternetDialogBuilder.setMessage(getResources().getString(R.string.SplashScreenNoInternetConnection));
        String title = getResources().getString(R.string.app_name);
        this.noInternetDialogBuilder.setTitle(title);
        this.noInternetDialogBuilder.setIcon(R.drawable.fail);
        this.noInternetDialogBuilder.setCancelable(false);
        this.noInternetDialogBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.exit(1);
                    }
                }
        );
        this.noInternetDialog = this.noInternetDialogBuilder.create();

        //Verifico la connessione
        if (!Utils.isNetworkConnected(getApplicationContext())) {
            this.noInternetDialog.show();
        } else {
            //Verificare i permessi in memoria esterna
            boolean hasPermissionReadExternalStorage =
                    (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED);
            boolean hasPermissionWriteExternalStorage =
                    (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED);
            // Both permissions must already be granted to continue directly; the 42 passed below
            // must match the case in onRequestPermissionsResult.
            if (hasPermissionReadExternalStorage && hasPermissionWriteExternalStorage)
                checkVersionAndSetUp();
            else
                ActivityCompat.requestPermissions(
                        this,
                        new String[] {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        42
                );
        }
    }

    /**
     * Runs only after the network and permission checks pass, from onCreate or
     * onRequestPermissionsResult. It prepares the update dialog and the four clients, wires every
     * form control and records any shared file. It then either starts an automatic LoginTask from
     * the saved credentials file or reveals the logo for manual sign-in.
     */
    public void checkVersionAndSetUp() {

        //Prendo il numero della versione dell'app
        PackageInfo pinfo = null;
        try {
            // If the lookup throws, appVersionCode keeps its previous value, which is -1 on the
            // first run in a process.
            pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = pinfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // preparo il dialog per l'aggiornamento
        this.updateDialogBuilder = new AlertDialog.Builder(this);
        String message = getResources().getString(R.string.MainActivityNeedUpdate);
        this.updateDialogBuilder.setMessage(message);
        String title = getResources().getString(R.string.app_name);
        this.updateDialogBuilder.setTitle(title);
        this.updateDialogBuilder.setIcon(R.drawable.fail);
        this.updateDialogBuilder.setCancelable(false);
        // Opens the store listing for this package name and then ends the process, so an outdated
        // app cannot continue past this dialog.
        this.updateDialogBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        StringBuilder sb = new StringBuilder("https://play.google.com/store/apps/details?id=");
                        sb.append(getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                        startActivity(intent);
                        System.exit(1);
                    }
                }
        );
        this.updateDialog = this.updateDialogBuilder.create();

        // Created before the buttons are wired because any click or the automatic login can start
        // a task that uses them.
        configClient = new JsonHttpClient();
        imagesCountClient = new JsonHttpClient();
        languagesClient = new JsonArrayFetcher();
        loginClient = new JsonHttpClient();

        // Set up the login form.
        emailField = (AutoCompleteTextView) findViewById(R.id.email);

        passwordField = (EditText) findViewById(R.id.password);
        // Done on the keyboard, or Enter reported as IME_NULL, submits the form just like the
        // sign-in button; returning true marks the event as handled.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });

        emailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        emailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin(LoginActivity.this);
            }
        });

        guestButton = (Button) findViewById(R.id.guest_button);
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guest entry skips LoginTask entirely. It fills user with fixed placeholder
                // values, userId -1 and guest true, shows the progress dialog LoginTask would
                // otherwise show, and starts the chain at ConfigurationTask; isLoggedIn stays
                // false.
                String UTENTE_DI_DEFAULT = "guest@guest.com";

                user.email = UTENTE_DI_DEFAULT;
                user.guest = true;
                user.label = "123";
                user.userId = -1;
                user.galleryOption = 0;
                user.automaticVideoDownload = 1;
                user.defaultFilter = 0;
                user.audioEnabled = 1;
                user.trusted = 0;
                user.administrator = 0;
                user.delay = 0;
                user.maxItems = 0;
                user.minItems = 0;
                // ConfigurationTask and the tasks after it dismiss this dialog, so it must exist
                // before the chain starts.
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.MainActivityMessaggioPreExecute));
                progressDialog.setIndeterminate(false);
                if (user.administrator == 1) {
                    progressDialog.setCancelable(true);
                } else {
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
                // Prendiamo la configurazione del server
                new ConfigurationTask().execute();
            }
        });

        // The sign-up, password recovery and password change buttons only open their own
        // activities; this screen stays underneath them on the back stack.
        signUpButton = (Button) findViewById(R.id.signup_button);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signUpIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(signUpIntent);
            }
        });

        passwordRecoverButton = (Button) findViewById(R.id.passwordrecover_button);
        passwordRecoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent PasswordRecoverIntent = new Intent(LoginActivity.this, PasswordRecoverActivity.class);
                startActivity(PasswordRecoverIntent);
            }
        });

        changePasswordButton = (Button) findViewById(R.id.changepassword_button);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent PasswordChangeIntent = new Intent(LoginActivity.this, PasswordChangeActivity.class);
                startActivity(PasswordChangeIntent);
            }
        });

        oldUsersHelpButton = (Button) findViewById(R.id.vecchi_utenti_help_button);
        oldUsersHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialogHelper.show(
                        LoginActivity.this,
                        getString(R.string.LogInActivityMessaggioVecchiUtenti),
                        true
                );
            }
        });

        loginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        logoImage = (ImageView) findViewById(R.id.imageViewLogo);
        // Hidden during setup; it becomes visible here only when no saved credentials trigger
        // automatic login, otherwise at the end of ImagesCountTask.
        logoImage.setVisibility(View.GONE);

        // An ACTION_SEND intent with an EXTRA_STREAM URI is resolved to a file path in three
        // steps. It starts from the URI path, takes the MediaStore DATA column instead when the
        // query returns a non-null value, and copies the stream into app storage when neither gave
        // a path.
        Intent receivedIntent = getIntent();
        Bundle extras = receivedIntent.getExtras();
        String action = receivedIntent.getAction();
        String type = receivedIntent.getType();
        if (Intent.ACTION_SEND.equals(action) && extras.containsKey(Intent.EXTRA_STREAM)) {
            IsSharedFromOtherApp = true;
            Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
            String path = null;
            try {
                // The raw URI path is the starting value; when the query returns no cursor, it is
                // kept as the result.
                path = uri.getPath();
                String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the provider
                        // has no DATA column; the outer catch turns that into a null path, so the
                        // copy below runs.
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        cursor.moveToFirst();
                        String dataPath = cursor.getString(columnIndex);
                        if (dataPath != null) {
                            path = dataPath;
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (IllegalArgumentException e) {
                path = null;
            }
            ImagepathFileSharedFromOtherApp = path;
            if (ImagepathFileSharedFromOtherApp == null) {
                try {
                    // An IOException while copying leaves the path null, which cancels the share
                    // below.
                    ImagepathFileSharedFromOtherApp = this.copySharedStream(receivedIntent);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Still null after every attempt: the share is dropped by clearing the static flag, so
            // MainActivity receives IsSharedFromAnotherApp as false.
            if (ImagepathFileSharedFromOtherApp == null) {
                IsSharedFromOtherApp = false; //In caso di errore
            } else {
                // The intent's MIME type, not the file extension, chooses between image and video;
                // only the GIF test looks at the extension.
                if ((type.startsWith("image"))) {
                    // Example: a path ending in pic.gif gives the text after the last dot, gif,
                    // upper-cased to GIF, which matches. A path with no dot yields lastIndexOf -1,
                    // so the whole path from index 0 is compared.
                    boolean isGif = ImagepathFileSharedFromOtherApp.substring(ImagepathFileSharedFromOtherApp.lastIndexOf(".") + 1, ImagepathFileSharedFromOtherApp.length()).toUpperCase().matches("GIF");
                    if (isGif) {
                        TypeFileSharedFromOtherApp = Utils.gifMediaType(ImagepathFileSharedFromOtherApp, this);
                    } else {
                        TypeFileSharedFromOtherApp = 0;
                    }
                }
                // Video shares always get type 1, whatever their extension.
                if ((type.startsWith("video"))) {
                    TypeFileSharedFromOtherApp = 1;
                }
            }
        }

        // Check for username and password in file
        String folderPath = getFilesDir().toString() + "/Stronzagram/";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The credentials file lives in internal storage under the Stronzagram folder created just
        // above.
        String filename = folderPath + "user_autenticated.txt";
        File userPasAuthFile;
        userPasAuthFile = new File(filename);
        // Must run before the exists check, so a file left in the app's external files directory
        // still triggers automatic login.
        moveExternalAuthFile(userPasAuthFile);
        // Automatic login needs the file and both storage permissions; otherwise the logo is shown
        // and the form stays visible for manual sign-in.
        if ((userPasAuthFile.exists()) &&
                (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            StringBuilder userAndPassword = new StringBuilder();
            String line;
            try {
                // Lines are concatenated without separators, so the expected content is a single
                // line holding the email, one space and the encoded password, as
                // LoginTask.onPostExecute writes it. A read failure keeps whatever was read so
                // far.
                BufferedReader br = new BufferedReader(new FileReader(userPasAuthFile));
                while ((line = br.readLine()) != null) {
                    userAndPassword.append(line);
                }
                br.close();
            } catch (IOException e) {
                // ignorata
            }
            // Decoding reverses encodePassword: both fixed tokens are removed and the remainder is
            // reversed. Example: a stored token + 1terces + tokentwo yields 1terces, then secret1.
            // Only parts[0] and parts[1] are used; with fewer than two parts the placeholder pair
            // aa and bb is sent instead.
            String[] parts = userAndPassword.toString().split(" ");
            // This local String shadows the user field for the rest of the block.
            String user = "aa";
            String pas = "bb";
            if (parts.length > 1) {
                user = parts[0];
                String passwordEncoded = parts[1].replace("aughkjs877ysihifhsd6gjfsjf", "").replace("hdv6zffap11i3qcsfagn", "");
                pas = new StringBuilder(passwordEncoded).reverse().toString();
            }
            // The whole form is hidden while the automatic login runs; LoginTask.onPostExecute
            // shows it again only if the server rejects the credentials.
            stayLoggedInCheckBox.setVisibility(View.GONE);
            emailSignInButton.setVisibility(View.GONE);
            guestButton.setVisibility(View.GONE);
            emailField.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            signUpButton.setVisibility(View.GONE);
            passwordRecoverButton.setVisibility(View.GONE);
            changePasswordButton.setVisibility(View.GONE);
            oldUsersHelpButton.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImage.getLayoutParams();
            // Pushes the logo toward mid-screen: on a display 1920 pixels tall the top margin is
            // 1920 / 2 - 198 = 762 pixels. The logo itself stays GONE on this path until
            // ImagesCountTask finishes.
            params.setMargins(0, screenHeight / 2 - 198, 0, 0);
            logoImage.setLayoutParams(params);

            // Stored in loginTask so attemptLogin ignores presses while this automatic attempt
            // runs.
            loginTask = new LoginTask(user, pas);
            loginTask.execute();
        } else {
            logoImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resumes the startup that onCreate deferred. Only grantResults[0] is examined, which by the
     * order of the request is READ_EXTERNAL_STORAGE; a denial or an empty array ends the process.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 42: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    checkVersionAndSetUp();
                else
                    System.exit(1);

            }
            // other 'case' lines to check for other permissions this app might request
            break;
        }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public static void attemptLogin(LoginActivity loginActivity) {
        // A running LoginTask blocks new attempts; LoginTask.onPostExecute clears the field, so
        // the next press goes through.
        if (loginActivity.loginTask != null) {
            return;
        }


        // Reset errors.
        loginActivity.emailField.setError(null);
        loginActivity.passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = loginActivity.emailField.getText().toString();
        String password = loginActivity.passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            loginActivity.passwordField.setError(loginActivity.getString(R.string.LogInActivityPasswordObbligatoria));
            focusView = loginActivity.passwordField;
            cancel = true;
        } else if (!(password.length() >= 6)) {
            loginActivity.passwordField.setError(loginActivity.getString(R.string.LogInActivityPasswordInvalida));
            focusView = loginActivity.passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            loginActivity.emailField.setError(loginActivity.getString(R.string.LogInActivityEmailObbligatoria));
            focusView = loginActivity.emailField;
            cancel = true;
        } else if (!email.contains("@")) {
            loginActivity.emailField.setError(loginActivity.getString(R.string.LoginInActivityEmailInvalida));
            focusView = loginActivity.emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            loginActivity.loginTask = loginActivity.new LoginTask(email, password);
            loginActivity.loginTask.execute();
        }
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class LoginTask extends AsyncTask<String, Void, String> {

        /**
         * resultCode holds the server's success value: 1 is a granted login, 2 a rejection of the
         * credentials, and anything else an error. hasError covers that last case, a null reply
         * and parse failures.
         */
        public int resultCode;
        public boolean hasError = false;
        public final String email;
        public final String password;

        public LoginTask(String em, String pa) {
            email = em;
            password = pa;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Show preExecute Dialog
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.MainActivityMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            if (user.administrator == 1) {
                progressDialog.setCancelable(true);
            } else {
                progressDialog.setCancelable(false);
            }
            progressDialog.show();

        }

        @Override
        public String doInBackground(String... param) {
            String jsonMessageTemp = null;

            try {
                // Ottengo un timestamp
                Date now = new Date();
                // hh formats the hour on a 12-hour clock with no AM/PM marker.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd__hh:mm", Locale.ENGLISH);
                String time = sdf.format(now);
                // Ottengo un randomStamp
                String rndString = email;
                char[] chars = rndString.toCharArray();
                StringBuilder sb = new StringBuilder();
                Random random = new SecureRandom();
                for (int i = 0; i < rndString.length(); i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                // getISO3Language returns a three-letter code such as ita, which goes into the
                // label below.
                language = Locale.getDefault().getISO3Language();
                // Label layout: PAID_, the time, _v and the version code, one underscore, the
                // language, three underscores, then the random characters. With version 57 and
                // language ita it reads PAID_ time _v57_ita___ random, without spaces.
                user.label = "PAID_" + time + "_v" + Long.toString(appVersionCode) + "_" + language + "___" + sb.toString();

                // Preparo i dati per il login
                ArrayList<NameValuePair> postParameters = new ArrayList<>();
                // The email and password go under the googleEmail and googlePassword parameter
                // names, with the session label as sessionID.
                postParameters.add(new BasicNameValuePair("googleEmail", email));
                postParameters.add(new BasicNameValuePair("googlePassword", password));
                postParameters.add(new BasicNameValuePair("sessionID", user.label));
                // Eseguo il login
                String loginURL = secureBaseUrl + googleLoginScript;
                // A null reply sets hasError without touching user.
                JSONObject jsonResponse = loginClient.requestSsl(loginURL, "POST", postParameters);
                if (jsonResponse == null) {
                    hasError = true;
                } else {
                    // Every field is read before resultCode is tested, so even a rejection with
                    // code 2 must contain every key. A missing key throws JSONException and is
                    // reported as a generic error rather than as a rejection; a complete rejection
                    // reply also overwrites the user fields.
                    resultCode = jsonResponse.getInt(successKey);
                    jsonMessageTemp = jsonResponse.getString(messageKey);

                    user.userId = jsonResponse.getInt(userIdKey); //userName id
                    user.email = email;
                    user.guest = false; //Simbolo di utenza loggata
                    user.galleryOption = jsonResponse.getInt(galleryOptionKey);
                    user.automaticVideoDownload = jsonResponse.getInt(automaticVideoDownloadKey);
                    user.defaultFilter = jsonResponse.getInt(defaultFilterKey);
                    user.audioEnabled = jsonResponse.getInt(audioEnabledKey);

                    user.banned = jsonResponse.getInt(bannedKey); //banned
                    user.trusted = jsonResponse.getInt(trustedKey);
                    user.administrator = jsonResponse.getInt(administratorKey);
                    user.superBanned = jsonResponse.getInt(superBannedKey);
                    user.delay = jsonResponse.getInt(forceSubscribedToRemoveAdsKey);
                    user.maxItems = jsonResponse.getInt(forceSubscribedToRemoveViaKey);
                    user.minItems = jsonResponse.getInt(forceSubscribedToRemoveAdsAndViaKey);
                    user.showImproper = jsonResponse.getInt(showImproperKey);

                    if (resultCode == 1) {
                        hasError = false;
                        // Only code 1 sets isLoggedIn; onPostExecute needs both resultCode 1 and
                        // isLoggedIn to continue the chain.
                        isLoggedIn = true;
                    } else if (resultCode == 2) {
                        hasError = false;
                        isLoggedIn = false;
                    } else {
                        hasError = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hasError = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                hasError = true;
            }

            // onPostExecute ignores this returned message and decides from hasError, resultCode
            // and isLoggedIn.
            return jsonMessageTemp;
        }

        @Override
        public void onPostExecute(String jsonMessageTemp) {
            // Cleared first, so another attempt is possible whatever the outcome.
            loginTask = null;

            // On a null reply or parse failure the dialog is dismissed and a generic message
            // shown; the form controls keep their current visibility.
            if (hasError) {
                progressDialog.dismiss();
                String message = getResources().getString(R.string.MainActivityJSONFailureTestEMail);
                // Skips the message when the activity is already closing, since a dialog needs a
                // live window.
                if (!isFinishing()) {
                    messageDialogHelper.show(LoginActivity.this, message, false);
                }
            } else {
                if ((resultCode == 1) && (isLoggedIn)) {

                    // Save both in a file
                    if (stayLoggedInCheckBox.isChecked()) {
                        String folderPath = getFilesDir().toString() + "/Stronzagram/";
                        File folder = new File(folderPath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        String filename = folderPath + "user_autenticated.txt";
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(filename);
                            // Writes the email, one space and the encodePassword form, the layout
                            // checkVersionAndSetUp splits on the space when reading it back.
                            // FileOutputStream replaces any earlier content of the file.
                            byte[] buffer = (email + " " + encodePassword(password)).getBytes();
                            outputStream.write(buffer, 0, buffer.length);
                            outputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The second close in finally covers the path where write throws
                            // before the first close is reached.
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Prendiamo la configurazione del server
                    new ConfigurationTask().execute();
                } else {
                    // Credenziali rifiutate: il file del login automatico non vale più e il form torna visibile
                    new File(getFilesDir().toString() + "/Stronzagram/", "user_autenticated.txt").delete();
                    // Result code 2, or 1 without isLoggedIn, lands here. The saved file is
                    // deleted so the rejected credentials are not retried on the next launch, and
                    // every control hidden for automatic login is shown again.
                    for (View control : new View[] {stayLoggedInCheckBox, emailSignInButton, guestButton, emailField, passwordField,
                            signUpButton, passwordRecoverButton, changePasswordButton, oldUsersHelpButton}) {
                        control.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                    messageDialogHelper.show(
                            LoginActivity.this,
                            getString(R.string.LogInActivityLoginFailed),
                            false
                    );
                    passwordField.requestFocus();
                }
            }
        }

    }

    /**
     * Sposta il file del login automatico dalla memoria esterna a quella interna dell'app.
     */
    private void moveExternalAuthFile(File destFile) {
        // Moves the credentials file from the app's external files directory to destFile in
        // internal storage. When destFile already exists, the external copy is simply deleted, so
        // the internal file wins. A failed copy deletes the partial destFile and keeps the
        // external file for a later launch. When getExternalFilesDir returns null, nothing
        // happens.
        File externalDir = getExternalFilesDir(null);
        if (externalDir == null) {
            return;
        }
        File externalFile = new File(externalDir.toString() + "/Stronzagram/", "user_autenticated.txt");
        if (!externalFile.exists()) {
            return;
        }
        if (!destFile.exists()) {
            try {
                InputStream is = new FileInputStream(externalFile);
                try {
                    OutputStream os = new FileOutputStream(destFile);
                    try {
                        // Copies in 4096-byte chunks: read returns -1 at the end of the stream,
                        // and only bytesRead bytes of the last, partly filled buffer are written.
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        os.flush();
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
                return;
            }
        }
        // Reached only after a successful copy or when destFile already existed.
        externalFile.delete();
    }

    /**
     * Codifica la password per salvarla nel file del login automatico.
     */
    public String encodePassword(String pasEncoded) {
        // Reverses the password and wraps it between two fixed tokens; the reading code in
        // checkVersionAndSetUp strips both tokens and reverses again. Example: secret1 becomes
        // token + 1terces + tokentwo. A password containing a space is cut at that space when read
        // back, because the file is split on spaces.
        String token = "aughkjs877ysihifhsd6gjfsjf";
        String tokentwo = "hdv6zffap11i3qcsfagn";
        String pasEncodedBackwards = new StringBuilder(pasEncoded).reverse().toString();
        return token + pasEncodedBackwards + tokentwo;
    }

    /*
     * Creates a copy of the content referred to by the given intent and returns the path.
     */
    public String copySharedStream(Intent receivedIntent) throws IOException {

        // Copies the shared stream into Stronzagram/ShFbWa under the app's external files
        // directory. The returned path is rebuilt from the same folder, name and extension as
        // destFile.
        Uri srcUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        String folderPath = getExternalFilesDir(null).toString() + "/Stronzagram/ShFbWa/";
        File path = new File(folderPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // A UUID string has 36 characters; dropping the first 10 leaves a 26-character name.
        String baseName = UUID.randomUUID().toString().substring(10);
        String extension;
        // A dot anywhere in the URI path counts, so the text after the last dot becomes the
        // extension. Otherwise the MIME type decides: image/gif gives gif, other image types jpg,
        // video types mp4, and anything else an empty extension, leaving the name ending in a dot.
        if (srcUri.getPath().indexOf(".") != -1) {
            extension = srcUri.getPath().substring(
                    srcUri.getPath().lastIndexOf(".") + 1, srcUri.getPath().length()
            );
        } else {
            String type = receivedIntent.getType();
            extension = type.startsWith("image") ? "jpg" : "";
            if (type.startsWith("image/gif")) {
                extension = "gif";
            }
            if (type.startsWith("video")) {
                extension = "mp4";
            }
        }
        File destFile = new File(folderPath, baseName + "." + extension);
        // An IOException from opening or copying propagates to checkVersionAndSetUp, which then
        // drops the share.
        InputStream is = getContentResolver().openInputStream(srcUri);
        try {
            OutputStream os = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
        return folderPath + baseName + "." + extension;
    }

    /**
     * Represents an asynchronous get configuration task used for general server configuration.
     */
    public class ConfigurationTask extends AsyncTask<String, Void, String> {

        /**
         * Set when the reply is null, cannot be parsed, or has a success value other than 1;
         * onPostExecute then dismisses the progress dialog and ends the chain with a message. The
         * configuration fields are filled before success is tested, so a reply with success 0
         * still overwrites them.
         */
        public boolean failed = false;

        @Override
        public String doInBackground(String... params) {
            String message = null;

            //Preparazione dati
            try {
                ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                // Faccio la richiesta al server per la configurazione
                String configurationURL = phpBaseUrl + configurationScript;
                // Sent as a POST with no parameters, over request rather than requestSsl.
                JSONObject jsonResponse = configClient.request(configurationURL, "POST", postParameters);
                if (jsonResponse == null) {
                    failed = true;
                } else {
                    int success = jsonResponse.getInt(successKey);
                    message = jsonResponse.getString(messageKey);
                    // Ricevo i dati sulla configurazione del server (app free, ad)
                    configuration.currentVersionCode = jsonResponse.getInt(versionCodeKey);
                    configuration.folderName = jsonResponse.getString(uploadsFolderKey);
                    configuration.searchRecordsLimit = jsonResponse.getInt(searchRecordsLimitKey);
                    configuration.maxFileSize = jsonResponse.getInt(maxFileSizeKey);
                    configuration.maxFileVideoSize = jsonResponse.getInt(maxFileVideoSizeKey);
                    configuration.adMinDataCountBetweenAds = jsonResponse.getInt(adMinDataCountBetweenAdsKey);
                    configuration.adMaxDataCountBetweenAds = jsonResponse.getInt(adMaxDataCountBetweenAdsKey);
                    configuration.interstitialAdEnabled = jsonResponse.getInt(interstitialAdEnabledKey);
                    configuration.interstitialAdSessionFrequency = jsonResponse.getInt(interstitialAdSessionFrequencyKey);
                    configuration.token = jsonResponse.getString(encryptedBase64PublicKeyKey);
                    configuration.userName = jsonResponse.getString(skuRemoveAdsKey);
                    configuration.password = jsonResponse.getString(skuRemoveViaKey);
                    configuration.serverUrl = jsonResponse.getString(skuRemoveAdsAndViaKey);
                    if (success == 1) {
                        failed = false;
                    } else {
                        failed = true;
                    }
                }
            } catch (JSONException e) {
                failed = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                failed = true;
            }
            return message;
        }

        @Override
        public void onPostExecute(final String message) {
            if (failed) {
                progressDialog.dismiss();
                String message1 = getResources().getString(R.string.MainActivityJSONFailureGetConfiguration);
                if (!isFinishing()) {
                    messageDialogHelper.show(LoginActivity.this, message1, false);
                }
            } else {
                // Example: with appVersionCode 40 and currentVersionCode 41, the update dialog
                // blocks the app; at 41 or above the chain continues with LanguagesTask.
                if (LoginActivity.appVersionCode < configuration.currentVersionCode) {
                    updateDialog.show();
                } else {
                    // Prendo le lingue della galleria immagini del server
                    new LoginActivity.LanguagesTask().execute();
                }
            }
        }
    }

    /**
     * Represents an asynchronous get languages task used to retrieve all languages from the server.
     */
    public class LanguagesTask extends AsyncTask<String, Void, String> {

        /**
         * Set by a null reply or by any item that cannot be read; an empty array is not a failure
         * and just leaves both lists empty.
         */
        public boolean failed = false;

        @Override
        public String doInBackground(String... param) {
            // Dati json da ricevere
            JSONArray jsonArray;
            // Preparazione dati
            // Richiesta degli items al server
            StringBuilder sb = new StringBuilder(phpBaseUrl + languagesScript);
            // The only parameter, deviceType, is sent in the query string.
            sb.append("?deviceType=00");
            String searchURL = sb.toString();
            jsonArray = languagesClient.fetchJsonArray(searchURL);
            // Both lists are recreated on every run, so entries never accumulate across runs; they
            // are assigned even when the fetch fails.
            LanguageCodes = new ArrayList<>();
            LanguageFlags = new ArrayList<>();
            spinnerLanguageText = getResources().getString(R.string.MainActivitySpinnerText);
            if (jsonArray == null) {
                failed = true;
            } else {
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject;
                        String languageISO3 = null;
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                            languageISO3 = jsonObject.getString("ISO3Language");

                            // matches is a whole-string regular-expression match, so only these
                            // exact codes count. An unlisted code adds nothing to either list, and
                            // ALL maps to flag_00.
                            if (languageISO3.matches("ALL")) {
                                LanguageFlags.add(R.drawable.flag_00);
                                LanguageCodes.add("ALL");
                            }

                            if (languageISO3.matches("eng")) {
                                LanguageFlags.add(R.drawable.flag_01eng);
                                LanguageCodes.add("eng");
                            }
                            if (languageISO3.matches("ita")) {
                                LanguageFlags.add(R.drawable.flag_02ita);
                                LanguageCodes.add("ita");
                            }
                            if (languageISO3.matches("spa")) {
                                LanguageFlags.add(R.drawable.flag_03spa);
                                LanguageCodes.add("spa");
                            }
                            if (languageISO3.matches("por")) {
                                LanguageFlags.add(R.drawable.flag_04por);
                                LanguageCodes.add("por");
                            }
                            if (languageISO3.matches("deu")) {
                                LanguageFlags.add(R.drawable.flag_05deu);
                                LanguageCodes.add("deu");
                            }
                            if (languageISO3.matches("nld")) {
                                LanguageFlags.add(R.drawable.flag_06nld);
                                LanguageCodes.add("nld");
                            }
                            if (languageISO3.matches("fra")) {
                                LanguageFlags.add(R.drawable.flag_07fra);
                                LanguageCodes.add("fra");
                            }
                            if (languageISO3.matches("pol")) {
                                LanguageFlags.add(R.drawable.flag_08pol);
                                LanguageCodes.add("pol");
                            }
                            if (languageISO3.matches("rus")) {
                                LanguageFlags.add(R.drawable.flag_09rus);
                                LanguageCodes.add("rus");
                            }
                            if (languageISO3.matches("ron")) {
                                LanguageFlags.add(R.drawable.flag_10ron);
                                LanguageCodes.add("ron");
                            }
                            if (languageISO3.matches("ara")) {
                                LanguageFlags.add(R.drawable.flag_11ara);
                                LanguageCodes.add("ara");
                            }

                        } catch (JSONException e) {
                            // One unreadable item sets failed but the loop still processes the
                            // rest; the chain then stops in onPostExecute.
                            failed = true;
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String param) {

            // A failure dismisses the progress dialog and ends the chain. Otherwise imagesCount is
            // reset to -1, so a count request that fails before reading the count hands
            // MainActivity -1 rather than an older value.
            if (failed) {
                progressDialog.dismiss();
                String message = getResources().getString(R.string.MainActivityJSONFailureGetLanguages);
                if (!isFinishing()) {
                    messageDialogHelper.show(LoginActivity.this, message, false);
                }
            } else {
                if (!isFinishing()) {
                    imagesCount = -1;
                    new ImagesCountTask().execute();
                }
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Represents an asynchronous get images count task used to determine how many images are stored in the server.
     */
    public class ImagesCountTask extends AsyncTask<String, Void, String> {

        /**
         * Unlike the earlier tasks, a failure here does not stop the chain: onPostExecute shows a
         * message and still opens MainActivity.
         */
        public boolean failed = false;

        @Override
        public String doInBackground(String... params) {
            String message = null;

            try {
                // Preparazione dei dati
                ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

                // Faccio la richiesta al server per il conteggio delle foto
                String configurationURL = phpBaseUrl + imagesCountScript;
                JSONObject jsonResponse = imagesCountClient.request(configurationURL, "POST", postParameters);
                if (jsonResponse == null) {
                    failed = true;
                } else {
                    int success = jsonResponse.getInt(successKey);
                    // Stored before success is tested, so a reply with success other than 1 still
                    // sets imagesCount; a missing key leaves the -1 set by LanguagesTask.
                    imagesCount = jsonResponse.getInt(imagesCountKey);
                    message = jsonResponse.getString(messageKey);
                    if (success == 1) {
                        failed = false;
                    } else {
                        failed = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return message;
        }

        @Override
        public void onPostExecute(final String message) {
            // Any IllegalArgumentException from the steps below is swallowed and skips the steps
            // after it.
            try {
                if (failed) {
                    String failureMessage = getResources().getString(R.string.MainActivityJSONFailureGetImagesCount);
                    if (!isFinishing()) {
                        messageDialogHelper.show(LoginActivity.this, failureMessage, false);
                    }
                }
                // avvia la main activity
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                // Every piece of state the chain built goes out as an extra; the key strings are
                // the contract with the receiving activity, so they must stay in step with it.
                mainIntent.putExtra("User", user);
                mainIntent.putExtra("Configuration", configuration);
                mainIntent.putExtra("ArrayListLanguagesBreve", LanguageCodes); //arrayList
                mainIntent.putExtra("ArrayListFlags", LanguageFlags); //arrayList
                mainIntent.putExtra("SpinnerLanguageText", spinnerLanguageText);
                mainIntent.putExtra("ImagesCount", imagesCount);
                // The static share fields are sent whether or not a share arrived;
                // IsSharedFromAnotherApp is false when no usable share was found.
                mainIntent.putExtra("IsSharedFromAnotherApp", IsSharedFromOtherApp);
                mainIntent.putExtra("ImagepathFileSharedFromAnotherApp", ImagepathFileSharedFromOtherApp);
                mainIntent.putExtra("TypeFileSharedFromAnotherApp", TypeFileSharedFromOtherApp);
                startActivity(mainIntent);
                // The progress dialog is dismissed and the logo shown only after startActivity, so
                // they stay up until the hand-off is queued.
                progressDialog.dismiss();
                logoImage.setVisibility(View.VISIBLE);
                finish();    //dalla lista non posso tornare alla login activity ma esco dall'app
            } catch (IllegalArgumentException e) {
                //do nothing
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
