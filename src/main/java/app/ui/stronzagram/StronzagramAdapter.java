/*
 * A RecyclerView adapter that turns a list of Item objects into list_row rows showing a photo, a
 * video, a GIF or an ad slot, chosen by each item's mediaType. The constructor prepares three
 * square ad views loaded with staggered delays, picks a media cache directory, creates one JSON
 * client per server action and builds every confirmation dialog once. Moderation and user actions
 * use shared id fields such as deleteImageId, reportImageId and verifyImageId. The AsyncTask
 * started by a dialog's positive button reads its field only when it runs, so the field must hold
 * the right id before that button is pressed. bindItem plays a video from localPath or through the
 * shared ProxyCache, or starts a GIF. It needs onBindViewHolder to have linked the holder to its
 * item first.
 */
package app.ui.stronzagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.CursorIndexOutOfBoundsException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.cache.ImageLoader;
import app.cache.Item;
import app.dialog.MessageDialogHelper;
import app.net.JsonHttpClient;
import app.source.CacheDirs;
import app.source.CacheExecutor;
import app.source.CacheListener;
import app.source.FileCache;
import app.source.FileNameGenerator;
import app.source.LimitedSize;
import app.source.LruDiskUsage;
import app.source.ProxyCache;
import app.source.SourceException;
import app.util.Utils;

import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;
import it.welbetor.shittagram.animatedgif.GifImageView;
import it.welbetor.shittagram.customvideoview.CustomVideoView;
import it.welbetor.shittagram.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//********** INIZIO CLASSE STRONZAGRAMADAPTER ********************************************************
//									CLASSE ADAPTER PERSONALIZZATA PER IL DATABINDING DELLE IMMAGINI
//****************************************************************************************************
public class StronzagramAdapter extends RecyclerView.Adapter<StronzagramAdapter.ImageViewHolder> implements CacheListener {
    /**
     * Used for resources, dialogs and the main looper. Each task checks isFinishing on it before
     * showing an error, so no dialog is opened on an activity that is closing.
     */
    public Activity activity;
    public ImageLoader imageLoader;
    /**
     * Backing list. An adapter position indexes it directly and getItemCount returns its size, so
     * ad entries (mediaType 3) count as rows like any media item.
     */
    public ArrayList<Item> items;
    public RecyclerView recyclerView;
    /**
     * Copied from the constructor's type argument. updateControls compares it with 9: that value
     * keeps the trash button hidden even for the owner or an administrator.
     */
    public int sortType;
    /**
     * One client per server action. Each task checks its client for null before calling it. When
     * the client is null the request is skipped and failed stays false, so onPostExecute takes its
     * success branch.
     */
    public JsonHttpClient likeClient;
    public JsonHttpClient deleteClient;
    public JsonHttpClient reportClient;
    public JsonHttpClient langClient;
    public JsonHttpClient verifyClient;
    public JsonHttpClient banClient;
    /**
     * Shared by all the moderation tasks. Each onPreExecute assigns a new dialog here, and each
     * onPostExecute dismisses whatever this field holds at the moment it runs.
     */
    public ProgressDialog progressDialog = null;
    public Animation scaleAnimation = null;   //animazione
    /**
     * JSON field names read from every response. A task counts as successful only when the success
     * field equals exactly 1. If either field is missing, getInt or getString throws JSONException
     * and the task marks itself failed.
     */
    public String successKey = "success";
    public String messageKey = "message";
    /**
     * Script names are appended directly to MainActivity.phpServerUrl, so that base URL must end
     * with the path separator.
     */
    public String likeUnlikeScript = "like_unlike3.php";
    public String deleteImageScript = "delete_image2.php";
    public String reportImageScript = "insert_segnalazione_ios.php";
    public String setLanguageAllScript = "set_language_all.php";
    public String verifyBanScript = "image_verified_or_banned4.php";
    public String banUserScript = "ban_user.php";
    /**
     * Three-letter ISO 639-2 language code of the default locale, set in the constructor.
     * setLikeCount picks the Italian wording only when this equals "ita".
     */
    public String language;
    /**
     * Sent as typeVerificatoBannato by VerifyBanTask. It starts at 0 and is not changed anywhere
     * in this class.
     */
    public int verifyBanType = 0;

    /**
     * Target ids read by the tasks inside doInBackground, not when the dialog is created or shown.
     * A value set after a task has started is not seen by that task.
     */
    public int banUserId;
    public int deleteImageId;
    public int reportImageId;
    public int langImageId;
    public int cacheImageId;
    public int verifyImageId;
    public int banMotivationId;
    /**
     * Sent as the improper parameter. VerifyBanTask resets it to 0 after every completion,
     * successful or not, so each request sends 0 unless it is set again first.
     */
    public int improperFlag;
    /**
     * Each builder is used once in the constructor to create its dialog. The same dialog instance
     * is then shown again for every item, so the shared id fields are the only per-item input.
     */
    public AlertDialog.Builder deleteBuilder;
    public AlertDialog deleteDialog;
    public AlertDialog.Builder verifyBuilder;
    public AlertDialog verifyDialog;
    public AlertDialog.Builder banConfirmBuilder;
    public AlertDialog banConfirmDialog;
    public AlertDialog.Builder reportBuilder;
    public AlertDialog reportDialog;
    public AlertDialog.Builder langAllBuilder;
    public AlertDialog langAllDialog;
    public AlertDialog.Builder reloadBuilder;
    public AlertDialog reloadDialog;
    public int spanCount;
    public int columnCount;
    public MessageDialogHelper messageHelper = new MessageDialogHelper();
    /**
     * Directory holding downloaded media, chosen in the constructor. The reload dialog deletes the
     * file named by cacheImageId inside it.
     */
    public File cacheDir;
    /**
     * Built only when the user's administrator flag is 0. For any other value it stays null and
     * the delayed loadAd calls are skipped, so the ad views stay empty.
     */
    public AdRequest adRequest;
    /**
     * Holds the three banner views created in the constructor, at indexes 0, 1 and 2.
     */
    public List<AdView> adViews;
    public int adCount = 0;
    public int videoHeight;
    public int videoWidth;

    //costruttore: riceve come parametri l'activity, la lista degli elementi, il tipo di vista e la recyclerView
    public StronzagramAdapter(Activity activity, ArrayList<Item> items, int type, RecyclerView recyclerView) {
        //preparo la richiesta pubblicitaria
        if (MainActivity.user.administrator == 0) {
            // The request is built from a fresh builder with no extra targeting set.
            AdRequest.Builder pubRequest = new AdRequest.Builder();
            adRequest = new AdRequest(pubRequest);
        }
        adViews = new ArrayList<>();    //creo l'arraylist di advertisements
        // The ad size is given in dp, so the screen width in pixels is divided by the density. For
        // example, 1080 px at density 3.0 gives 360, so each ad is 360 by 360 dp.
        float density = activity.getResources().getDisplayMetrics().density;
        int adSizeDp = (int) (MainActivity.screenWidth / density);

        // Exactly three ad views are prepared, all with the same square size and the same unit id.
        for (int i = 0; i < 3; ++i) {
            final AdView adView = new AdView(activity);
            AdSize adSize = new AdSize(adSizeDp, adSizeDp);
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            if (adViews == null) {
                return;
            }

            // Adding at index i while i grows from 0 appends each view in order, so index i
            // matches the loop counter.
            adViews.add(i, adView);

            //carico ogni banner con un ritardo crescente
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adRequest != null) {
                        adView.loadAd(adRequest);
                    }
                }
            }, i * 300);

            adView.setAdListener(new AdListener() {
                @Override
                public void e() {
                }
            });
        }

        //se posso scrivere, uso la cartella di memoria esterna, altrimenti uso quella interna dell'app
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(MainActivity.mediaDir);
        } else {
            cacheDir = activity.getCacheDir();
        }

        //se non esiste la directory del cachedir, la creo
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The ad setup and the cache directory above read the activity parameter directly, so they
        // do not depend on this assignment order.
        this.activity = activity;  //copio l'activity di cui fa parte la classe
        this.recyclerView = recyclerView;
        sortType = type;

        //un client per ogni chiamata al server
        likeClient = new JsonHttpClient();
        deleteClient = new JsonHttpClient();
        reportClient = new JsonHttpClient();
        langClient = new JsonHttpClient();
        verifyClient = new JsonHttpClient();
        banClient = new JsonHttpClient();
        this.items = items;  //lista degli elementi da mostrare
        // The loader receives the application context, so it holds no reference to this activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_scale); //load animation

        // getISO3Language throws MissingResourceException when the locale has no three-letter
        // code. The fallback "eng" makes setLikeCount use the English wording.
        try {
            language = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            language = "eng";
        }

        //dialog costruito x la conferma del delete
        deleteBuilder = new AlertDialog.Builder(activity);
        String buttonTxt = activity.getResources().getString(R.string.LazyAdapterConfirmDelete);
        deleteBuilder.setMessage(buttonTxt);
        String dialogTitle = activity.getResources().getString(R.string.app_name);
        deleteBuilder.setTitle(dialogTitle);
        deleteBuilder.setIcon(R.drawable.dialog_question);
        //...setto il tasto "positivo" del dialog
        final String poll = activity.getResources().getString(R.string.button_dialog_positivo);
        deleteBuilder.setPositiveButton(poll, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new DeleteImageTask().execute(); //eseguo il delete
            }
        });

        //...setto il tasto "negativo" del dialog
        final String nega = "No";
        // The negative button does nothing beyond the dialog's own dismissal on click.
        deleteBuilder.setNegativeButton(nega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        deleteDialog = deleteBuilder.create();

        //dialog costruito x la conferma del report
        reportBuilder = new AlertDialog.Builder(activity);
        String reportTxt = activity.getResources().getString(R.string.LazyAdapterConfirmSegnala);
        reportBuilder.setMessage(reportTxt);
        String reportTitle = activity.getResources().getString(R.string.app_name);
        reportBuilder.setTitle(reportTitle);
        reportBuilder.setIcon(R.drawable.dialog_question);
        reportBuilder.setPositiveButton(poll, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ReportImageTask().execute(); //eseguo la segnalazione
            }
        });

        reportBuilder.setNegativeButton(nega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        reportDialog = reportBuilder.create();

        //dialog costruito x la conferma del verify/ban
        verifyBuilder = new AlertDialog.Builder(activity);
        String verifyBanTitle = activity.getResources().getString(R.string.app_name);
        verifyBuilder.setTitle(verifyBanTitle);
        verifyBuilder.setIcon(R.drawable.dialog_question);

        //...setto il tasto "positivo" del dialog
        final String verifyBanPoll = activity.getResources().getString(R.string.button_dialog_positivo);
        verifyBuilder.setPositiveButton(verifyBanPoll, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // VerifyBanTask reads verifyImageId, verifyBanType, banMotivationId and
                // improperFlag as they are at run time.
                new VerifyBanTask().execute(); //eseguo il verify/ban
            }
        });

        //...setto il tasto "negativo" del dialog
        final String verifyBanNega = "No";
        verifyBuilder.setNegativeButton(verifyBanNega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        verifyDialog = verifyBuilder.create();

        //dialog costruito x la conferma del ban user
        banConfirmBuilder = new AlertDialog.Builder(activity);
        banConfirmBuilder.setMessage("ATTENZIONE! VUOI BANNARE QUESTO USER?");
        String banUserDialogTitle = activity.getResources().getString(R.string.app_name);
        banConfirmBuilder.setTitle(banUserDialogTitle);
        banConfirmBuilder.setIcon(R.drawable.dialog_question);

        //...setto il tasto "positivo" del dialog
        final String banUserPoll = activity.getResources().getString(R.string.button_dialog_positivo);
        banConfirmBuilder.setPositiveButton(banUserPoll, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // BanUserTask sends banUserId as the target and the current user's id and session
                // label as the caller.
                new BanUserTask().execute(); //eseguo il ban
            }
        });

        //..setto il tasto "negativo" del dialog
        final String banUserNega = "No";
        banConfirmBuilder.setNegativeButton(banUserNega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        banConfirmDialog = banConfirmBuilder.create();

        //dialog costruito x la conferma del language all
        langAllBuilder = new AlertDialog.Builder(activity);
        langAllBuilder.setMessage("ATTENZIONE! VUOI METTERE LANGUAGE ALL IN QUESTO STRONZAGRAM?");
        String setLanguageAllDialogTitle = activity.getResources().getString(R.string.app_name);
        langAllBuilder.setTitle(setLanguageAllDialogTitle);
        langAllBuilder.setIcon(R.drawable.dialog_question);

        //...setto il tasto "positivo" del dialog
        final String setLangAllPoll = activity.getResources().getString(R.string.button_dialog_positivo);
        langAllBuilder.setPositiveButton(setLangAllPoll, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new LanguageAllTask().execute(); //eseguo il set language all
            }
        });

        //..setto il tasto "negativo" del dialog
        final String setLangAllNega = "No";
        langAllBuilder.setNegativeButton(setLangAllNega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        langAllDialog = langAllBuilder.create();

        //dialog costruito x la conferma del ricarica
        reloadBuilder = new AlertDialog.Builder(activity);
        reloadBuilder.setMessage("ATTENZIONE! VUOI RICARICARE LO STRONZAGRAM?");
        String reloadDialogTitle = activity.getResources().getString(R.string.app_name);
        reloadBuilder.setTitle(reloadDialogTitle);
        reloadBuilder.setIcon(R.drawable.dialog_question);

        //...setto il tasto "positivo" del dialog
        final String reloadPoll = activity.getResources().getString(R.string.button_dialog_positivo);
        reloadBuilder.setPositiveButton(reloadPoll, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //eseguo il ricarica
                if (Utils.fileExists(cacheDir + "/" + cacheImageId)) {
                    try {
                        File fileToDelete = new File(cacheDir, Integer.toString(cacheImageId));
                        // The result of delete is ignored, so the message appears even if the file
                        // could not be removed. No notify call is made, so the row keeps what it
                        // already shows.
                        fileToDelete.delete();
                        messageHelper.show(activity, "File cancellato dal dispositivo: scorri per ricaricarlo", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //..setto il tasto "negativo" del dialog
        final String reloadNega = "No";
        reloadBuilder.setNegativeButton(reloadNega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        reloadDialog = reloadBuilder.create();
    }

    /**
     * The adapter registers itself as a cache listener in bindItem. This callback has an empty
     * body, so caching progress is not reflected in the rows.
     */
    @Override
    public void onFileCached(File file, String url, int percentsAvailable) {
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row, ad or media, inflates list_row and switches between
        // advLayout and wrapperLayout by visibility.
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
        // The item and the holder are linked both ways, so code holding either one can reach the
        // other.
        Item item = items.get(position);
        imageViewHolder.imageItem = item;
        item.holder = imageViewHolder;
        // Cleared on every bind, so an ad view added to a recycled row does not remain when the
        // row is reused for media.
        imageViewHolder.advLayout.removeAllViews();
        // mediaType 3 is an ad slot. The method returns before setting any listeners, so the
        // hidden buttons keep whatever listeners a previous bind left on them.
        if (item.mediaType == 3) {
            imageViewHolder.wrapperLayout.setVisibility(View.GONE);
            imageViewHolder.advLayout.setVisibility(View.VISIBLE);
            new AdRotator(this, imageViewHolder).run();
            return;
        }
        imageViewHolder.advLayout.setVisibility(View.GONE);
        imageViewHolder.wrapperLayout.setVisibility(View.VISIBLE);
        // Reset so that bindItem does nothing for this row until localPath is set again for the
        // new item.
        imageViewHolder.localPath = null;
        // setImageDrawable(null) removes the previous item's picture from a recycled row before
        // the new one arrives.
        imageViewHolder.photoView.setTag(item.url);
        imageViewHolder.photoView.setImageDrawable(null);
        // mediaType 0 is a photo, 1 a video and 2 a GIF. For example, 2 gives photoView GONE,
        // videoWrapper VISIBLE, videoView GONE, gifView VISIBLE and playButton VISIBLE.
        imageViewHolder.photoView.setVisibility(item.mediaType == 0 ? View.VISIBLE : View.GONE);
        imageViewHolder.videoWrapper.setVisibility(item.mediaType == 0 ? View.GONE : View.VISIBLE);
        imageViewHolder.videoView.setVisibility(item.mediaType == 1 ? View.VISIBLE : View.GONE);
        imageViewHolder.gifView.setVisibility(item.mediaType == 2 ? View.VISIBLE : View.GONE);
        imageViewHolder.playButton.setVisibility(item.mediaType == 0 ? View.GONE : View.VISIBLE);
        imageViewHolder.infoText.setText(item.uploadDateTime);
        // The administrator flag is read from the global user, not from the item.
        updateControls(imageViewHolder, MainActivity.user.administrator, item.needToVerify);
        // Only a liked value of exactly 1 checks the toggle. Any other value leaves it unchecked.
        imageViewHolder.likeToggle.setChecked(item.liked == 1);
        // New listeners are created on every bind with the current item and holder, so a recycled
        // row never acts on the item it showed before.
        imageViewHolder.likeToggle.setOnClickListener(new LikeClickListener(this, item, imageViewHolder));
        imageViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, item, imageViewHolder));
        imageViewHolder.reportButton.setOnClickListener(new ReportClickListener(this, item));
        imageViewHolder.trashButton.setOnClickListener(new DeleteClickListener(this, item));
        imageViewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, imageViewHolder));
        imageViewHolder.verifiedButton.setOnClickListener(new VerifyClickListener(this, item, imageViewHolder));
        imageViewHolder.banButton.setOnClickListener(new BanClickListener(this, item, imageViewHolder));
        imageViewHolder.userBanButton.setOnClickListener(new BanUserClickListener(this, item));
        imageViewHolder.setLanguageButton.setOnClickListener(new LanguageAllClickListener(this, item));
        imageViewHolder.reloadButton.setOnClickListener(new ReloadClickListener(this, item));
        // videos and GIFs wait for the download button unless the user downloads them automatically
        boolean automatic = item.mediaType == 0 || MainActivity.user.automaticVideoDownload == 1;
        imageViewHolder.downloadButton.setVisibility(automatic ? View.GONE : View.VISIBLE);
        if (automatic) {
            imageLoader.display(this, activity, imageViewHolder);
        }
    }

    //carica nel viewholder il video o la gif dell'elemento
    public void bindItem(ImageViewHolder holder) {
        // Does nothing for a null holder or a holder whose layout lacks the loading bar.
        if (holder == null) {
            return;
        }

        if (holder.loadingBar == null) {
            return;
        }

        // IS IMAGE: niente da caricare qui
        if (holder.imageItem.mediaType == 0) {
            return;
        }

        // Check for empty url
        if (holder.localPath == null) {
            return;
        }

        // The bar is only shown here, never hidden. The views given it in the holder constructor
        // are the ones that can hide it.
        if (!Utils.fileExists(holder.localPath)) {
            holder.loadingBar.setVisibility(View.VISIBLE); //se il file non è sul dispositivo, mostro il caricamento
        }

        // IS VIDEO
        if (holder.imageItem.mediaType == 1) {
            // The application context is used for the cache setup, so the shared proxy does not
            // keep this activity.
            Context context = activity.getApplicationContext();
            String proxiedUrl;
            boolean isFile = true;

            // isFile decides between playing localPath directly and going through the proxy with
            // imageItem.url. The two can differ, because the proxy path always uses the item's
            // url.
            if ((holder.localPath == null) || !Utils.fileExists(holder.localPath)) {
                isFile = false;
            }

            // The local file is played directly. If the holder has no video view, the method
            // returns without starting anything.
            if (isFile) {
                if (holder.videoView == null) {
                    return;
                }
                holder.videoView.setVideoPath(holder.localPath);
            } else {
                // Init proxy cache
                ProxyCache proxy = MainActivity.proxy;
                if (proxy == null) {
                    CacheDirs mimeTypes = new CacheDirs(context);
                    String state = "";
                    // A NullPointerException from the state query is caught, leaving state empty.
                    // That counts as not mounted, so external storage is skipped.
                    try {
                        state = Environment.getExternalStorageState();
                    } catch (NullPointerException npe) {
                    }
                    File appCacheDir = null;
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // Builds <external files dir>/Android/data/<package>/cache. If mkdirs
                        // fails, a warning is logged and appCacheDir stays null, so the internal
                        // cache directory is used instead.
                        File externalCacheDir = new File(context.getExternalFilesDir(null).toString());
                        File dataFileDir = new File(new File(externalCacheDir, "Android"), "data");
                        File appCacheDirFile = new File(new File(dataFileDir, context.getPackageName()), "cache");
                        if (!appCacheDirFile.exists()) {
                            if (!appCacheDirFile.mkdirs()) {
                                Log.w("str", "Unable to create external cache directory");
                            } else {
                                appCacheDir = appCacheDirFile;
                            }
                        } else {
                            appCacheDir = appCacheDirFile;
                        }
                    }
                    if (appCacheDir == null) {
                        appCacheDir = context.getCacheDir();
                    }
                    // Last fallback, used only if getCacheDir also returned null: a fixed path
                    // under /data/data built from the package name.
                    if (appCacheDir == null) {
                        String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
                        Log.i("StorageUtils", "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
                        appCacheDir = new File(cacheDirPath);
                    }

                    File videoCacheDir = new File(appCacheDir, "video-cache");
                    FileNameGenerator fileNameGenerator = new FileNameGenerator();
                    LruDiskUsage diskUsage = new LruDiskUsage();

                    // This local variable hides the adapter's cacheDir field inside this block.
                    // FileCache receives this one, not the field.
                    File cacheDir = null;

                    try {
                        // Exceptions from building this path are swallowed. They leave the
                        // variable null, which the check below turns into a NullPointerException.
                        cacheDir = new File(context.getExternalFilesDir(null).toString(),
                                "/Stronzagram/Media/Stronzagram Images/");
                    } catch (IllegalArgumentException iae) {
                    } catch (CursorIndexOutOfBoundsException ce) {
                    }

                    if (cacheDir == null) {
                        throw new NullPointerException();
                    }

                    // The size limit, file name generator, mime types and disk usage tracker are
                    // passed together to the FileCache that backs the proxy.
                    LimitedSize sizeLimit = new LimitedSize(1000);
                    FileCache sourceFileCache = new FileCache(cacheDir, fileNameGenerator, sizeLimit, mimeTypes, diskUsage);
                    // Storing the proxy in the shared field right after it is built means the
                    // setup above runs only once per process.
                    proxy = new ProxyCache(sourceFileCache, null);
                    MainActivity.proxy = proxy;
                }
                // Register caching callback
                String cachedUrl = holder.imageItem.url;
                if (cachedUrl == null) {
                    throw new NullPointerException();
                }
                // The listener list is changed while holding the proxy's clientsLock. A
                // SourceException from getClients is only logged and playback still continues.
                synchronized (proxy.clientsLock) {
                    try {
                        proxy.getClients(cachedUrl).listeners.add(this);
                    } catch (SourceException e) {
                        Log.w("Error registering cache listener", e);
                    }
                }

                // Get video from proxy cache or direct url if not available
                proxiedUrl = holder.imageItem.url;
                if (proxiedUrl == null) {
                    throw new NullPointerException("Url can't be null!");
                }

                if (proxy.getCacheFile(proxiedUrl).exists()) {
                    // File cached, return in proxy
                    File cacheFile = proxy.getCacheFile(proxiedUrl);
                    try {
                        // The touch task is only submitted here, so it finishes later on that
                        // executor.
                        CacheExecutor diskUsage = proxy.config.diskUsage;
                        diskUsage.executor.submit(diskUsage.new TouchFileTask(cacheFile));
                    } catch (IOException e) {
                        Log.e("str", "Error touching file " + cacheFile);
                    }
                    // Turns the cached file into a file URI, so the player reads from disk instead
                    // of through the proxy.
                    proxiedUrl = Uri.fromFile(cacheFile).toString();
                } else if (proxy.isRunning()) {
                    // Not cached, proxy is running, return proxied uri
                    try {
                        String encodedUrl = URLEncoder.encode(proxiedUrl, "utf-8");
                        proxiedUrl = String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1", proxy.port, encodedUrl);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch
                        // wraps an exception that the encode call does not raise for it.
                        throw new RuntimeException("Error encoding url", e);
                    }
                }

                //Push url to video.
                holder.videoView.setVideoPath(proxiedUrl);
            }
            // The media player may not exist yet at this point. Looping is set only when it does,
            // so a player created later does not get it here.
            MediaPlayer mediaPlayer = holder.videoView.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
            holder.videoView.requestFocus();

            // The audio setting is copied to the view before start, so it is in place when playback
            // begins.
            holder.videoView.audioEnabled = MainActivity.user.audioEnabled;
            holder.videoView.start();
        }

        //IS GIF
        if (holder.imageItem.mediaType == 2) {
            holder.gifView.setGifPath(holder.localPath);
            holder.gifView.startAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Includes ad entries, because they sit in the same list as the media items.
        return items.size();
    }

    /**
     * Copies in 1 KB chunks and truncates an existing destination. False when an IOException
     * stopped the copy.
     */
    public boolean copyFile(File sourceFile, File destinationFile) {
        // The try-with-resources closes both streams even when an exception is thrown. If the copy
        // stops partway, the destination keeps the bytes already written and the method returns
        // false.
        byte[] buffer = new byte[1024];

        try (InputStream inputStream = new FileInputStream(sourceFile);
             OutputStream outputStream = new FileOutputStream(destinationFile)) {
            int len;

            // read returns -1 at end of file, which ends the loop. With a non-empty buffer it
            // never returns 0 before the end.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The moderation block uses the administrator and needToVerify parameters, while the trash
     * check uses the adapter's sortType.
     */
    public void updateControls(ImageViewHolder holder, int administrator, int needToVerify) {
        // The trash button starts hidden. It becomes visible only when administrator is 1 or userId
        // equals the item's userId, and never when the adapter's sortType is 9.
        holder.shareButton.setVisibility(View.VISIBLE);
        holder.reportButton.setVisibility(View.VISIBLE);
        holder.trashButton.setVisibility(View.GONE);

        // The like toggle is hidden when MainActivity.user.guest is true.
        if (MainActivity.user.guest) {
            holder.likeToggle.setVisibility(View.GONE);
        } else {
            holder.likeToggle.setVisibility(View.VISIBLE);
        }

        // A negative likeCount hides the counter. Zero and above show it.
        setLikeCount(holder.imageItem.likeCount, holder.likeCountText);

        holder.infoText.setVisibility(View.VISIBLE);

        // Moderation controls appear only for administrator 1. The verified button also needs
        // needToVerify equal to 1.
        if (administrator == 1) {
            if (needToVerify == 1) {
                holder.verifiedButton.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedButton.setVisibility(View.GONE);
            }
            holder.banButton.setVisibility(View.VISIBLE);
            holder.userBanButton.setVisibility(View.VISIBLE);
            holder.setLanguageButton.setVisibility(View.VISIBLE);
            holder.reloadButton.setVisibility(View.VISIBLE);
            holder.banSpinnerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedButton.setVisibility(View.GONE);
            holder.banButton.setVisibility(View.GONE);
            holder.userBanButton.setVisibility(View.GONE);
            holder.setLanguageButton.setVisibility(View.GONE);
            holder.reloadButton.setVisibility(View.GONE);
            holder.banSpinnerLayout.setVisibility(View.GONE);
        }

        // This check uses the global user's administrator flag, not the parameter. For example,
        // user 7 viewing an item of user 7 with sortType 3 sees the trash button; with sortType 9
        // it stays hidden.
        if ((MainActivity.user.administrator == 1) || (MainActivity.user.userId == holder.imageItem.userId)) {
            if (this.sortType != 9) {
                holder.trashButton.setVisibility(View.VISIBLE);
            }
        }
    }

    //->AsyncTask LIKE/UNLIKE
    public class LikeUnlikeTask extends AsyncTask<String, Void, String> {
        /**
         * Ids are converted to strings once, in the constructor, because the request parameters
         * take strings.
         */
        public String imageId;
        public String userId;
        public String type;
        public Item image;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes values set in the
         * background step visible to the UI-thread callback.
         */
        public boolean failed = false;

        public LikeUnlikeTask(int imageId, int userId, String type, Item image) {
            this.imageId = Integer.toString(imageId);
            this.userId = Integer.toString(userId);
            this.type = type;
            this.image = image;
        }

        //prima di eseguire il post, preparo questi valori
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //pubblico qualcosa
        protected void onPostExecute(String message) {
            // Only a failure is reported. A successful like or unlike shows nothing, and the
            // toggle is not changed here in either case.
            if (failed) {
                String errorMessage = activity.getResources().getString(R.string.LazyAdapterJSONFailureLikeUnlike);
                if (!activity.isFinishing()) {
                    messageHelper.show(activity, errorMessage, false);
                }
            }
        }

        //metodo che servirà per il post vero e proprio
        protected String doInBackground(String... args) {
            String errorMessage = null;
            // With a null image no request is sent. failed stays false, so onPostExecute shows
            // nothing.
            if (image == null) {
                return errorMessage;
            }

            try {
                //preparo i valori da passare al post
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("imageID", imageId));
                params.add(new BasicNameValuePair("userID", userId));                            //aggiungo l'userId
                params.add(new BasicNameValuePair("type", type));                                //aggiungo il type
                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));        //aggiungo la sessionId

                //faccio partire la chiamata al server
                if (likeClient != null) {
                    JSONObject json = likeClient.request(MainActivity.phpServerUrl + likeUnlikeScript, "GET", params);
                    if (json == null) {
                        failed = true;
                    } else {
                        // The server message is read before success is tested, so it is kept even
                        // for a failed response.
                        int success = json.getInt(successKey);
                        errorMessage = json.getString(messageKey);
                        if (success == 1) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return errorMessage;
        }
    }

    public void setLikeCount(int likeCount, TextView likeCountText) {
        // The text is set even when the counter is hidden. For example, -1 hides the view but
        // still sets "-1 likes".
        if (likeCount < 0) {
            likeCountText.setVisibility(View.GONE); //...nascondi il conto dei like
        } else {
            likeCountText.setVisibility(View.VISIBLE); //...fai vedere il conto dei like
        }

        String likeCountStr;
        String messageString;

        // matches takes a regular expression and must match the whole string, so here it acts as
        // an exact comparison with "ita".
        if (language.matches("ita")) {
            // Only exactly 1 takes the singular, and 0 takes the plural. For example, Italian with
            // 3 gives "Piace a: 3 persone" and English with 1 gives "1 like", both in bold.
            if (likeCount == 1) {
                messageString = "persona";
            } else {
                messageString = "persone";
            }

            likeCountStr = "<b>" + "Piace a: " + likeCount + " " + messageString + "</b>";
        } else {
            if (likeCount == 1) {
                messageString = "like";
            } else {
                messageString = "likes";
            }
            likeCountStr = "<b>" + likeCount + " " + messageString + "</b>";
        }

        // Html.fromHtml turns the b tags into bold styling instead of showing them as text.
        likeCountText.setText(Html.fromHtml(likeCountStr));  //scrivi sul layout il testo +  il coding HTML incluso
    }

    //->AsyncTask BAN USER
    public class BanUserTask extends AsyncTask<String, Void, String> {
        public boolean failed = false;

        //prima di eseguire il post, preparo questi valori
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so it stays until onPostExecute dismisses
            // it.
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);  //assegno cosa fara la progressBar
            progressDialog.setMessage(activity.getResources().getString(R.string.LazyAdapterMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //pubblico qualcosa
        protected void onPostExecute(String message) {
            // The dialog is dismissed first, so it closes even when the activity is finishing and
            // no message follows.
            progressDialog.dismiss();

            if (failed) {
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                // A fixed text is shown. The server message that doInBackground returns is not
                // used on either branch.
                messageHelper.show(activity, "errore WS ban user", false);
            } else {
                messageHelper.show(activity, "User Bannato!", true);
            }
        }

        //metodo che servirà per il post vero e proprio
        protected String doInBackground(String... args) {
            String errorMessage = null;

            try {
                //preparo i valori da passare al post
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));
                // userId is sent as userID, as in the other moderation tasks. The target of the
                // ban comes from banUserId.
                params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));
                params.add(new BasicNameValuePair("userID_to_ban", Integer.toString(banUserId)));

                //faccio partire il post sul server
                if (banClient != null) {
                    // The ban request is sent as POST.
                    JSONObject json = banClient.request(MainActivity.phpServerUrl + banUserScript, "POST", params);
                    if (json == null) {
                        failed = true;
                    } else {
                        int success = json.getInt(successKey);
                        errorMessage = json.getString(messageKey);
                        if (success == 1) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return errorMessage;
        }
    }

    //->AsyncTask VERIFY/BAN STRONZAGRAM
    public class VerifyBanTask extends AsyncTask<String, Void, String> {
        public boolean failed = false;

        //prima di eseguire il post, preparo questi valori
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);  //assegno cosa fara la progressBar
            progressDialog.setMessage(activity.getResources().getString(R.string.LazyAdapterMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //pubblico qualcosa
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            // Reset before the outcome is checked, so both success and failure clear the flag.
            improperFlag = 0;

            if (failed) {
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                messageHelper.show(activity, "errore nel rendere lo stronzagram verificato o bannato", false);
            } else {
                // On success the message from the server response is shown, unlike the delete and
                // report tasks, which use resource strings.
                messageHelper.show(activity, message, true);
            }
        }

        //metodo che servirà per il post vero e proprio
        protected String doInBackground(String... args) {
            String errorMessage = null;

            try {
                //preparo i valori da passare al post
                ArrayList<NameValuePair> params = new ArrayList<>();
                // The moderation request is sent with the image, the caller's id and session, the
                // verify-or-ban type, the ban motivation id and the improper flag.
                params.add(new BasicNameValuePair("imageID", Integer.toString(verifyImageId)));   //aggiungo la imageId
                params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));
                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));
                params.add(new BasicNameValuePair("typeVerificatoBannato", Integer.toString(verifyBanType)));  //avvisa il server se è verificato o bannato
                params.add(new BasicNameValuePair("banMotivationID", Integer.toString(banMotivationId)));
                params.add(new BasicNameValuePair("improper", Integer.toString(improperFlag))); //avvisa il server se è improper

                //faccio partire il post sul server
                if (verifyClient != null) {
                    JSONObject json = verifyClient.request(MainActivity.phpServerUrl + verifyBanScript, "POST", params);
                    if (json == null) {
                        failed = true;
                    } else {
                        int success = json.getInt(successKey);
                        errorMessage = json.getString(messageKey);
                        if (success == 1) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return errorMessage;
        }
    }

    //->AsyncTask DELETE
    public class DeleteImageTask extends AsyncTask<String, Void, String> {
        public boolean failed = false;

        //prima di eseguire il post, preparo questi valori
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);  //assegno cosa fara la progressBar
            progressDialog.setMessage(activity.getResources().getString(R.string.LazyAdapterMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //pubblico qualcosa
        protected void onPostExecute(String message) {
            progressDialog.dismiss();

            if (failed) {
                // On failure the server message is replaced by a resource string before it is
                // shown.
                message = activity.getResources().getString(R.string.LazyAdapterJSONFailureDelete);
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                messageHelper.show(activity, message, false);
            } else {
                message = activity.getResources().getString(R.string.LazyAdapterJSONDeletePostexecute);
                // items is not changed and no notify call is made here, so the deleted item's row
                // stays on screen as it is.
                messageHelper.show(activity, message, true);
            }
        }

        //metodo che servirà per il post vero e proprio
        protected String doInBackground(String... args) {
            String errorMessage = null;

            try {
                //preparo i valori da passare al post
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("imageID", Integer.toString(deleteImageId)));
                params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));
                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));

                //faccio partire la chiamata al server
                if (deleteClient != null) {
                    // The delete is a GET with deleteImageId, plus userId and the session
                    // label.
                    JSONObject json = deleteClient.request(MainActivity.phpServerUrl + deleteImageScript, "GET", params);
                    if (json == null) {
                        failed = true;
                    } else {
                        int success = json.getInt(successKey);
                        errorMessage = json.getString(messageKey);
                        if (success == 1) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return errorMessage;
        }
    }

    //->AsyncTask REPORT
    public class ReportImageTask extends AsyncTask<String, Void, String> {
        public boolean failed = false;

        //prima di eseguire il post, preparo questi valori
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);  //assegno cosa fara la progressBar
            progressDialog.setMessage(activity.getResources().getString(R.string.LazyAdapterMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //pubblico qualcosa
        protected void onPostExecute(String message) {
            progressDialog.dismiss();

            if (failed) {
                message = activity.getResources().getString(R.string.LazyAdapterJSONFailureSegnala);
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                messageHelper.show(activity, message, false);
            } else {
                message = activity.getResources().getString(R.string.LazyAdapterJSONSegnalaPostexecute);
                messageHelper.show(activity, message, true);
            }
        }

        //metodo che servirà per il post vero e proprio
        protected String doInBackground(String... args) {
            String errorMessage = null;

            try {
                //preparo i valori da passare al post
                ArrayList<NameValuePair> params = new ArrayList<>();
                // Only the image id and a fixed token are sent. No user id or session label is
                // sent, unlike the other requests.
                params.add(new BasicNameValuePair("imageID", Integer.toString(reportImageId)));
                params.add(new BasicNameValuePair("token", "REPORT_TOKEN_PLACEHOLDER"));

                //faccio partire la chiamata al server
                if (reportClient != null) {
                    // The report is sent as a GET request.
                    JSONObject json = reportClient.request(MainActivity.phpServerUrl + reportImageScript, "GET", params);
                    if (json == null) {
                        failed = true;
                    } else {
                        int success = json.getInt(successKey);
                        errorMessage = json.getString(messageKey);
                        if (success == 1) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return errorMessage;
        }
    }

    //->AsyncTask LANGUAGE ALL
    public class LanguageAllTask extends AsyncTask<String, Void, String> {
        public boolean failed = false;

        //prima di eseguire il post, preparo questi valori
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);  //assegno cosa fara la progressBar
            progressDialog.setMessage(activity.getResources().getString(R.string.LazyAdapterMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //pubblico qualcosa
        protected void onPostExecute(String message) {
            progressDialog.dismiss();

            if (failed) {
                // Both outcomes show fixed Italian texts, and the server message is ignored.
                message = "errore mettendo Language all nello stronzagram corrente";
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                messageHelper.show(activity, message, false);
            } else {
                message = "tutto ok: impostato language=all per lo stronzagram corrente";
                messageHelper.show(activity, message, true);
            }
        }

        //metodo che servirà per il post vero e proprio
        protected String doInBackground(String... args) {
            String errorMessage = null;

            try {
                //preparo i valori da passare al post
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("imageID", Integer.toString(langImageId)));
                params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));
                params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));

                //faccio partire un post
                if (langClient != null) {
                    // The language change is sent as POST with the image id, the caller's id and
                    // the session label.
                    JSONObject json = langClient.request(MainActivity.phpServerUrl + setLanguageAllScript, "POST", params);
                    if (json == null) {
                        failed = true;
                    } else {
                        int success = json.getInt(successKey);
                        errorMessage = json.getString(messageKey);
                        if (success == 1) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            return errorMessage;
        }
    }

    //->CLASSE del ViewHolder
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        //layouts
        public GifImageView gifView;
        public CustomVideoView videoView;
        public FrameLayout videoWrapper;
        public RelativeLayout wrapperLayout;
        public LinearLayout banSpinnerLayout;
        public LinearLayout advLayout;
        public ImageView playButton;
        public ProgressBar loadingBar;
        public TextView likeCountText;
        public TextView infoText;
        public PhotoView photoView;
        public ToggleButton likeToggle;

        //buttons
        public Button reportButton;
        public ImageButton verifiedButton;
        public ImageButton banButton;
        public Button userBanButton;
        public Button setLanguageButton;
        public Button reloadButton;

        public ImageView downloadButton;
        public ImageView shareButton;
        public ImageView trashButton;
        // Spinner/Buttons
        public Spinner banSpinner;
        public CheckBox improperCheckBox;
        /**
         * Set on every bind and mirrored by item.holder. bindItem reads the mediaType and url from
         * here.
         */
        public Item imageItem;
        /**
         * Starts null and is reset to null on each bind. bindItem returns early while it is null.
         */
        public String localPath = null;
        public Context context;

        /**
         * Each lookup is cast to the type expected from list_row. A view of another type under the
         * same id would throw ClassCastException when the row is created.
         */
        public ImageViewHolder(View view) {
            super(view);
            context = view.getContext();
            photoView = (PhotoView) view.findViewById(R.id.PhotoViewStronzagram);
            infoText = (TextView) view.findViewById(R.id.TextViewStronzagramInfo);
            likeCountText = (TextView) view.findViewById(R.id.TextViewLikeCount);
            likeToggle = (ToggleButton) view.findViewById(R.id.toggleButtonLikeUnlike);
            reportButton = (Button) view.findViewById(R.id.buttonSegnala);
            loadingBar = (ProgressBar) view.findViewById(R.id.progressBarLoading);
            downloadButton = (ImageView) view.findViewById(R.id.imageViewDownloadVideo);
            shareButton = (ImageView) view.findViewById(R.id.imageViewShareImage);
            trashButton = (ImageView) view.findViewById(R.id.imageViewTrash);

            verifiedButton = (ImageButton) view.findViewById(R.id.imageButtonStronzagramVerificato);
            banButton = (ImageButton) view.findViewById(R.id.imageButtonStronzagramBanna);
            userBanButton = (Button) view.findViewById(R.id.buttonUserBanna);
            setLanguageButton = (Button) view.findViewById(R.id.buttonSetLanguageAll);
            reloadButton = (Button) view.findViewById(R.id.buttonReload);

            banSpinner = (Spinner) view.findViewById(R.id.spinnerBanMotivation);
            improperCheckBox = (CheckBox) view.findViewById(R.id.checkbox_improper);
            banSpinnerLayout = (LinearLayout) view.findViewById(R.id.linearLayoutSpinnerBanMotivation);
            gifView = (GifImageView) view.findViewById(R.id.gifImageViewStronzagramList);
            videoView = (CustomVideoView) view.findViewById(R.id.videoViewStronzagramList);
            playButton = (ImageView) view.findViewById(R.id.imageViewPlay);
            advLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAdv);
            videoWrapper = (FrameLayout) view.findViewById(R.id.videoViewWrapper);

            // The wrapper, play button and loading bar are shared by the video view and the GIF
            // view. Each receives them so it can change their visibility itself.
            videoView.wrapper = videoWrapper;
            videoView.playButton = playButton;
            videoView.loadingBar = loadingBar;
            gifView.frameContainer = videoWrapper;
            gifView.placeholder = playButton;
            gifView.progressBar = loadingBar;
            // Looked up last, after the wiring above. onBindViewHolder switches it against
            // advLayout to show either the media or the ad slot.
            wrapperLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutWrapper);
        }
    }
}
//********** FINE CLASSE STRONZAGRAMADAPTER **********************************************************
