/*
 * Hosts the app's main screen. On create it looks for a consent marker file and either initializes
 * at once or only after the user accepts a dialog. Initialization starts the ads SDK, requests an
 * interstitial, copies user, configuration and share data from the launching intent into static
 * fields, prepares and clears storage folders, builds confirmation dialogs and wires the bottom
 * navigation that swaps fragments in one frame. The static flags publishing and optionsChanged
 * make navigation hold the chosen fragment until a dialog confirms it. onResume shows the held
 * interstitial on a rotating count.
 */
package it.welbetor.shittagram.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.b.b.a.a.d0.a.a3;
import c.b.b.a.a.d0.a.q0;
import c.b.b.a.a.d0.a.t3;
import c.b.b.a.a.d0.a.x;
import c.b.b.a.a.d0.a.x2;
import c.b.b.a.a.d0.a.y;
import c.b.b.a.a.d0.a.y2;
import c.b.b.a.a.d0.a.z2;
import c.b.b.a.a.f;
import c.b.b.a.a.m;
import c.b.b.a.a.s;
import c.b.b.a.h.a.b40;
import c.b.b.a.h.a.bh0;
import c.b.b.a.h.a.hv;
import c.b.b.a.h.a.mh0;
import c.b.b.a.h.a.sw;
import c.b.b.a.h.a.t60;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.cache.ImageConfig;
import app.cache.Options;
import app.publish.HomeFragment;
import app.publish.InterstitialAdListener;
import app.publish.PublishFragment;
import app.source.ProxyCache;
import it.welbetor.shittagram.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

public class MainActivity extends AppCompatActivity {

    /**
     * Set from the launching intent in initializeApp; the screen-capture check and onResume read
     * its fields.
     */
    public static Options user;
    /**
     * Also taken from the intent; onResume does nothing while it is null.
     */
    public static ImageConfig configuration;
    public static ArrayList<String> languageCodes;     //ArrayList delle lingue brevi ("eng", ....)
    public static ArrayList<Integer> flags;
    /**
     * Three-letter ISO 639-2 code; starts as "eng" and is replaced in initializeApp by the default
     * locale's code, with "eng" as fallback.
     */
    public static String language = "eng";
    public static Integer imagesCount;
    /**
     * Gate read by onResume; its default false keeps interstitials from showing until something
     * sets it.
     */
    public static boolean showInterstitial;
    /**
     * Counts eligible resumes, cycling from 1 up to the configured frequency; starting at 0 makes
     * the first eligible resume show an ad.
     */
    public static int interstitialCount = 0;
    /**
     * Loaded interstitial; null until a load succeeds and set back to null on a failed load, which
     * lets loadInterstitialAd try again.
     */
    public c.b.b.a.a.e0.a_2 interstitialAd;
    public static String phpServerUrl = "http://server.example/phpvers3/";
    public static String serverUrl = "http://server.example/";

    public AlertDialog.Builder consentDialogBuilder;
    public AlertDialog consentDialog;

    public static String mediaDir;      //Directory di memorizzazione delle immagini.

    public static String saveDir;       //Directory di memorizzazione delle immagini salvate.

    /**
     * Emptied at each initialization, after being created if absent.
     */
    public static String shareDir;

    /**
     * Emptied at each initialization, but not created here if absent.
     */
    public static String resizedDir;

    public static int screenWidth, screenHeight;

    /**
     * While true, switching tabs first asks to cancel publishing; the cancel dialog's positive
     * button clears it.
     */
    public static boolean publishing = false;

    /**
     * From the intent; true opens the publish screen at start and keeps the ShFbWa folder from
     * being emptied.
     */
    public static boolean sharedFromOtherApp = false;

    public static String sharedImagePath;
    public static int sharedFileType;
    /**
     * Fragment chosen in navigation while publishing, committed only if the cancel dialog is
     * confirmed.
     */
    public Fragment publishFragment = null;
    public static boolean pendingChange = false;
    /**
     * Works like publishing, but guards option changes through optionsChangedDialog.
     */
    public static boolean optionsChanged = false;

    public AlertDialog.Builder publishCancelBuilder;
    public AlertDialog publishCancelDialog;
    /**
     * Pending target for optionsChangedDialog, set just before that dialog is shown.
     */
    public Fragment optionsFragment = null;
    public AlertDialog.Builder optionsChangedBuilder;
    public AlertDialog optionsChangedDialog;
    public AlertDialog.Builder exitBuilder;
    public AlertDialog exitDialog;
    public static BottomNavigationView bottomNavigation;
    public static ProxyCache proxy;


    @Override
    public void onBackPressed()
    {
        // On the first navigation item back uses the default handling; from any other tab it
        // returns to the home fragment with its flag false and checks the first item, so back from
        // another tab does not leave the activity.
        if (bottomNavigation.getMenu().getItem(0).isChecked()) {
            super.onBackPressed();
        }else {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.replace(R.id.frame_layout, HomeFragment.newInstance(false));
    transaction.commit();
    bottomNavigation.getMenu().getItem(0).setChecked(true);
        }

    }


    /**
     * Runs once consent exists: starts the ads SDK, then loads state from the intent, configures
     * window and folders, builds dialogs and shows the first fragment. It must run after
     * setContentView, since it looks up the navigation view.
     */
    public void initializeApp() {
        // Inizializzo il Mobile Ads SDK.
        c.b.b.a.a.c0.c_2 initListener = new c.b.b.a.a.c0.c_2() {
            @Override
            public void a(c.b.b.a.a.c0.b_2 status) {
            }
        };
        a3 mobileAdsManager = a3.c();
        //l'inizializzazione parte solo se non è già in corso o completata
        boolean startInitialization = false;
        // The branch is chosen under the lock on field a, and c_4 is set inside that same lock, so
        // a later caller that finds c_4 set only queues its listener; only the third branch makes
        // startInitialization true.
        synchronized (mobileAdsManager.a) {
            if (mobileAdsManager.c_4) {
                mobileAdsManager.b_4.add(initListener);
            } else if (mobileAdsManager.d) {
                mobileAdsManager.b();
            } else {
                mobileAdsManager.c_4 = true;
                mobileAdsManager.b_4.add(initListener);
                startInitialization = true;
            }
        }
        if (startInitialization) {
                // Setup runs under a second lock on field e, after the first is released; a
                // RemoteException is logged and skips the rest of its try, while the steps after
                // it still run.
                synchronized (mobileAdsManager.e) {
                    try {
                        mobileAdsManager.a(this);
                        mobileAdsManager.f.x3(new z2(mobileAdsManager));
                        mobileAdsManager.f.P1(new t60());
                        // The request configuration is sent only if g.a or g.b differs from -1;
                        // with both at -1 this call is skipped.
                        if (mobileAdsManager.g.a != -1 || mobileAdsManager.g.b != -1) {
                            s requestConfiguration = mobileAdsManager.g;
                            try {
                                mobileAdsManager.f.T3(new t3(requestConfiguration));
                            } catch (RemoteException e) {
                                mh0.e("Unable to set request configuration parcel.", e);
                            }
                        }
                    } catch (RemoteException e) {
                        mh0.h("MobileAdsSettingManager initialization failed", e);
                    }
                    // hv.c(this) runs before the flag reads below, which pick where the final step
                    // runs: executor bh0.a, executor bh0.b, or inline via e(this). Both executor
                    // paths also need the hv.A8 value to be true; otherwise the calling thread
                    // path is taken.
                    hv.c(this);
                    if (((Boolean) sw.a.e()).booleanValue() && ((Boolean) x.d.c.a(hv.A8)).booleanValue()) {
                        mh0.b("Initializing on bg thread");
                        bh0.a.execute(new x2(mobileAdsManager, this));
                    } else if (((Boolean) sw.b.e()).booleanValue() && ((Boolean) x.d.c.a(hv.A8)).booleanValue()) {
                        bh0.b.execute(new y2(mobileAdsManager, this));
                    } else {
                        mh0.b("Initializing on calling thread");
                        mobileAdsManager.e(this);
                    }
                }
        }
        // Requested right after the start step; loadInterstitialAd returns at once if an ad is
        // already held.
        loadInterstitialAd();
        //Mi memorizzo tutti i dati ricevuti con l'intent
        Intent mainActivityCalledIntent = getIntent();
        // The intent must carry all these extras: the boolean and int casts unbox and throw
        // NullPointerException on a missing extra, and user is dereferenced just below.
        user = (Options) mainActivityCalledIntent.getSerializableExtra("User");
        configuration = (ImageConfig)mainActivityCalledIntent.getSerializableExtra("Configuration");
        languageCodes = (ArrayList) mainActivityCalledIntent.getSerializableExtra("ArrayListLanguagesBreve");
        flags = (ArrayList) mainActivityCalledIntent.getSerializableExtra("ArrayListFlags");
        imagesCount = (Integer) mainActivityCalledIntent.getSerializableExtra("ImagesCount");
        sharedFromOtherApp = (boolean) mainActivityCalledIntent.getSerializableExtra("IsSharedFromAnotherApp");
        sharedImagePath = (String) mainActivityCalledIntent.getSerializableExtra("ImagepathFileSharedFromAnotherApp");
        sharedFileType = (int) mainActivityCalledIntent.getSerializableExtra("TypeFileSharedFromAnotherApp");
        // When administrator is 0, screenshots and screen recording are blocked.
        if (user.administrator == 0) {
            //Impedisce screenshot e registrazione dello schermo
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Pixel size of the default display in its current orientation, kept in static fields.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // All folders sit under the app's external files directory; mediaDir is built from the
        // media path, the first saveDir also from the title string.
        String uriPackage = this.getExternalFilesDir(null).toString();
        uriPackage = uriPackage + "/Stronzagram/Media/";
        mediaDir = uriPackage + "Stronzagram Images/";
        String uriPackageExt1 = this.getExternalFilesDir(null).toString();
        uriPackageExt1 = uriPackageExt1 + "/Stronzagram/Save/" + getResources().getString(R.string.title_activity_main);
        saveDir = uriPackageExt1 + " Images/";
        String uriPackageExt2 = this.getExternalFilesDir(null).toString();
        uriPackageExt2 = uriPackageExt2 + "/Stronzagram/ShFbWa/" + getResources().getString(R.string.title_activity_main);
        try {
            // getISO3Language throws MissingResourceException when the locale has no three-letter
            // code, hence the fallback.
            language = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            language = "eng";
        }
        // matches applies a regex to the whole string, so this is an exact compare with "ita": an
        // Italian locale keeps the title-based saveDir, while for example "eng" or "deu" switches
        // to the fixed folder name.
        if(!language.matches("ita")){
            saveDir = getExternalFilesDir(null).toString() + "/Stronzagram/Save/" + "Crazygram Images/";
            uriPackageExt2 = getExternalFilesDir(null).toString() + "/Stronzagram/ShFbWa/";
        }

        // shareDir and resizedDir are the same for every language.
        shareDir = getExternalFilesDir(null).toString() + "/Stronzagram/Share/";

        resizedDir = getExternalFilesDir(null).toString() + "/Stronzagram/Resized/";
        File file2 = new File(shareDir);
        if (!file2.exists()) {   //se non esiste, crealo
            file2.mkdirs();
        }
        //svuoto il contenuto della folder all'avvio del programma
        File f2 = new File(shareDir);
        // Deletes only direct children; File.delete returns false for a non-empty subfolder, so
        // such folders stay, and any exception simply ends the loop.
        try {
            String[] children = f2.list();
            for (int i = 0; i < children.length; i++) {
                new File(f2, children[i]).delete();
            }
        }

        catch (Exception ignored) {
        }

        //svuotamento della directory Resized all'avvio del programma

        File resizedFileCanc = new File(resizedDir);
        try {
            // list returns null when the folder is absent, which the null check covers, since this
            // folder is never created here.
            String[] childrenF = resizedFileCanc.list();
            if (childrenF != null) {
                for (String aString : childrenF) {
                    new File(resizedFileCanc, aString).delete();
                }
            }
        } catch (Exception ignored) {
        }

        //Se il programma non è stato aperto da un'altra app, la directory ShFbWa viene svuotata
        if (!sharedFromOtherApp){
            // Recomputed so the cleared path never carries the title suffix, whatever the
            // language.
            uriPackageExt2 = getExternalFilesDir(null).toString() + "/Stronzagram/ShFbWa/";
            File f2Canc = new File(uriPackageExt2);
            try {
                String[] childrenF = f2Canc.list();
                if (childrenF != null) {
                    for (String aString : childrenF) {
                        new File(f2Canc, aString).delete();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Exit confirmation: its positive button calls the superclass back handler directly,
        // bypassing the tab logic in onBackPressed.
        exitBuilder = new AlertDialog.Builder(this);
        String exitMessage = getResources().getString(R.string.MainActivityExitApplication);
        exitBuilder.setMessage(exitMessage);
        String exitTitle = getResources().getString(R.string.app_name);
        exitBuilder.setTitle(exitTitle);
        exitBuilder.setIcon(R.drawable.dialog_question);
        String exitPositive = getResources().getString(R.string.button_dialog_positivo);
        exitBuilder.setPositiveButton(exitPositive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.super.onBackPressed();
                    }
                });
        // The empty listener just dismisses, as AlertDialog buttons close the dialog by default.
        exitBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        exitDialog = exitBuilder.create();

        // Confirmation for leaving publish: yes clears the share and publishing flags, then
        // commits publishFragment, which the navigation listener sets before showing this dialog.
        publishCancelBuilder = new AlertDialog.Builder(this);
        String publishCancelMessage = getResources()
                .getString(R.string.PubblicaUnoStronzagramActivityCancelPublishQuestion);
        publishCancelBuilder.setMessage(publishCancelMessage);
        String publishCancelTitle = getResources().getString(R.string.app_name);
        publishCancelBuilder.setTitle(publishCancelTitle);
        publishCancelBuilder.setIcon(R.drawable.dialog_question);
        String publishCancelPositive = getResources().getString(R.string.button_dialog_positivo);
        publishCancelBuilder.setPositiveButton(publishCancelPositive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (sharedFromOtherApp) {
                            sharedFromOtherApp = false;
                        }
                        publishing = false;
                        FragmentManager manager = MainActivity.this.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.frame_layout, MainActivity.this.publishFragment);
                        transaction.commit();
                    }
                });
        publishCancelBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        publishCancelDialog = publishCancelBuilder.create();

        // Same pattern for changed options: yes clears optionsChanged and commits optionsFragment.
        optionsChangedBuilder = new AlertDialog.Builder(this);
        String optionsChangedMessage = getResources().getString(R.string.OptionsActivityCancelOptionsChanged);
        optionsChangedBuilder.setMessage(optionsChangedMessage);
        String optionsChangedTitle = getResources().getString(R.string.app_name);
        optionsChangedBuilder.setTitle(optionsChangedTitle);
        optionsChangedBuilder.setIcon(R.drawable.dialog_question);
        String optionsChangedPositive = getResources().getString(R.string.button_dialog_positivo);
        optionsChangedBuilder.setPositiveButton(optionsChangedPositive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        optionsChanged = false;
                        FragmentManager manager = MainActivity.this.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.frame_layout, MainActivity.this.optionsFragment);
                        transaction.commit();
                    }
                });
        optionsChangedBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        optionsChangedDialog = optionsChangedBuilder.create();

        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        // A null tint list keeps the icons' own colors instead of tinting them.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem item) {
                // Ranking opens a separate activity and returns false, so the highlighted tab
                // stays as it was.
                if (item.getItemId() == R.id.navigation_ranking) {
                    startActivity(new Intent(MainActivity.this, UsersRankingActivity.class));
                    return false;
                }
                // Publish gets a new PublishFragment; every other item gets HomeFragment, with
                // true only for search. Example: tapping search while idle builds
                // newInstance(true), commits it and returns true so search is highlighted.
                Fragment selected = item.getItemId() == R.id.navigation_publish ? new PublishFragment()
                        : HomeFragment.newInstance(item.getItemId() == R.id.navigation_search);
                // publishing is checked before optionsChanged, so at most one dialog shows;
                // returning false keeps the old tab highlighted while the dialog is open.
                if (publishing) {
                    publishFragment = selected;
                    publishCancelDialog.show();
                    return false;
                }
                if (optionsChanged) {
                    optionsFragment = selected;
                    optionsChangedDialog.show();
                    return false;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, selected);
                transaction.commit();
                return true;
            }
        });

        // A share launch opens publishing straight away and checks the third menu item; otherwise
        // the home fragment starts with its flag false.
        if (sharedFromOtherApp) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frame_layout, new PublishFragment());
            transaction.commit();
            bottomNavigation.getMenu().getItem(2).setChecked(true);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frame_layout, HomeFragment.newInstance(false));
            transaction.commit();
        }

    }

    /**
     * Gives each load callback a public field holding this activity; the anonymous subclass below
     * passes itself to InterstitialAdListener, so the activity is available through that field.
     */
    public abstract class InterstitialLoadCallback extends c.b.b.a.a.e0.b_2 {
        public MainActivity activity = MainActivity.this;
    }

    /**
     * Returns early while an ad is held, so a loaded ad is not overwritten.
     */
    public void loadInterstitialAd() {
        // Carico un Interstitial Ad
        if (interstitialAd != null) {
            return;
        }
        f.a_2 builder = new f.a_2();
        c.b.b.a.a.e0.a_2.a(this, "ca-app-pub-0000000000000000/0000000000", new f(builder), new InterstitialLoadCallback() {
        @Override
        public void b(Object loadedAd) {
            c.b.b.a.a.e0.a_2 ad = (c.b.b.a.a.e0.a_2) loadedAd;
            interstitialAd = ad;
            InterstitialAdListener listener = new InterstitialAdListener(this);
            b40 adImpl = (b40) ad;
            try {
                q0 callbackHolder = adImpl.c_4;
                if (callbackHolder != null) {
                    callbackHolder.j2(new y(listener));
                }
            } catch (RemoteException e) {
                mh0.i("#007 Could not call remote method.", e);
            }
        }

        @Override
        public void a(m error) {
            interstitialAd = null;
        }

    });
    }


    /**
     * Creates the data folder, then treats userdata_classic.txt as a record of earlier consent:
     * present means initialize now, absent means show the consent dialog first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        String uriPackage = this.getExternalFilesDir(null).toString();
        uriPackage = uriPackage + "/Stronzagram/";
        File datafileDir = new File (uriPackage);
        if(!datafileDir.exists()){
            datafileDir.mkdirs();
        }
        String datafile;
        datafile = uriPackage + "userdata_classic.txt";

        File datafileFile = new File (datafile);
        if (datafileFile.exists()) {
            initializeApp();
        }else {
            consentDialogBuilder = new AlertDialog.Builder(this);
            String message;
            message = getResources().getString(R.string.MessagePersonalSensitiveData);
            consentDialogBuilder.setMessage(message);
            String title = getResources().getString(R.string.app_name);
            consentDialogBuilder.setTitle(title);
            consentDialogBuilder.setIcon(R.drawable.success);
            // Non-cancelable, so back or an outside tap cannot dismiss it; the user must pick a
            // button.
            consentDialogBuilder.setCancelable(false);
            consentDialogBuilder.setPositiveButton("Accept",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Writes the marker text; if writing fails the error is printed,
                            // initializeApp still runs, and the dialog shows again on the next
                            // launch if no file was created.
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(datafile);
                                byte[] contentInBytes = "PersonalSensitiveDataOK".getBytes();
                                fos.write(contentInBytes, 0, contentInBytes.length);
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            initializeApp();
                        }
                    });
            consentDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Refusal ends the process with status 1 without initializing.
                            System.exit(1);
                        }
                    });

            consentDialog = consentDialogBuilder.create();
            consentDialog.show();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            if (configuration == null) {
                return;
            }
            int sortOrder = configuration.interstitialAdEnabled;
            int filter = configuration.interstitialAdSessionFrequency;


            // Eligible only when interstitialAdEnabled is 1, user.delay and user.minItems are both
            // 0, and showInterstitial is true.
            if (sortOrder == 1 && user.delay == 0 && user.minItems == 0) {
                if (showInterstitial) {
                    // The counter cycles 1..filter and the ad shows on 1. Example with filter 3,
                    // starting from 0: resumes give 1 (show), 2, 3, then 4 wraps to 1 (show), so
                    // every third eligible resume; with filter 0 or less it always wraps to 1 and
                    // shows each time.
                    interstitialCount++;
                    if (interstitialCount > filter) {
                        interstitialCount = 1;
                    }
                    if (interstitialCount == 1) {
                        if (interstitialAd != null) {
                            interstitialAd.b(MainActivity.this);
                        } else {
                            // A missing ad is only logged; no new load is started here.
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // Any NullPointerException in the block, such as from a null user, ends the method
            // without showing anything.
            return;
        }
    }

}
