/*
 * Shows a scrolling feed of media items fetched from a server, either as the home feed or, in
 * search mode, after the user submits a query. The menu spinners and the search box only set
 * fields (sortType, language, fileTypeFilter, searchQuery). loadImages reads those fields, stops
 * any playing video and starts an ImageLoadTask. The task builds the request URL, then parses and
 * filters the JSON into allImages off the main thread. When it finishes, populateAdapter copies
 * allImages into images with ad placeholders mixed in, binds the list and scrolls it to the top.
 */
package app.publish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Utils;
import app.ui.stronzagram.LanguageSpinnerAdapter;
import app.ui.stronzagram.StronzagramAdapter;
import app.cache.Item;
import app.net.JsonArrayFetcher;
import app.dialog.MessageDialogHelper;

import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;
import it.welbetor.shittagram.customvideoview.CustomVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Created anew by each ImageLoadTask in onPreExecute and dismissed in its onPostExecute.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    /**
     * Created by the first populateAdapter call, then reused, with its items and sortType replaced
     * on every load.
     */
    public StronzagramAdapter imageAdapter;
    /**
     * The list the adapter shows: allImages in order with ad placeholder items (mediaType 3)
     * between them; cleared and rebuilt by populateAdapter.
     */
    public ArrayList<Item> images;
    /**
     * Taken from the container in onCreateView and cast to Activity elsewhere, so it has to be the
     * hosting activity's context.
     */
    public Context context;
    public ImageLoadTask loadTask;
    public MessageDialogHelper messageHelper;
    public String imagesListPhp;
    public String imagesListNoUserPhp;
    public JsonArrayFetcher jsonFetcher;
    /**
     * Raw array from the last request; set to null before each fetch and left null when the fetch
     * returns nothing.
     */
    public JSONArray imageJson;
    /**
     * Items parsed from imageJson that passed the visibility rules; written on the background
     * thread and read by populateAdapter on the main thread.
     */
    public ArrayList<Item> allImages;
    /**
     * Sent as tipoRicerca: 0 for the first home load, 1 for every search, and 0, 2 to 8 or 10 from
     * the sort spinner.
     */
    public int sortType;
    public Button filterButton;


    public SearchView searchView;
    /**
     * Ten slots, one per query0 to query9 parameter, each holding "-" plus a word or an empty
     * string.
     */
    public String[] queryWords;
    /**
     * Search text with everything except letters, digits and separator characters removed; null
     * until the first search.
     */
    public String searchQuery;


    public boolean shuffle;


    /**
     * Sent as fileType; 10 stands for spinner position 0, the first option.
     */
    public int fileTypeFilter;


    /**
     * Three-letter ISO 639-2 code sent as iso3Language; first from the device locale, then from
     * the language spinner.
     */
    public String language;
    public View rootView;
    public boolean loading;
    /**
     * Picks the search layout (search box, no automatic load) or the home layout; set through
     * newInstance before the view is created.
     */
    public boolean searchMode;

    public HomeFragment() {
        this.images = new ArrayList<Item>();
        this.messageHelper = new MessageDialogHelper();
        this.jsonFetcher = new JsonArrayFetcher();
        this.imagesListPhp = "images_list_stronzate20_android.php";
        this.imagesListNoUserPhp = "images_list_stronzate20_android_nouserid.php";
        this.imageAdapter = null;
        this.allImages = new ArrayList<Item>();
        this.queryWords = new String[10];
        this.shuffle = false;
        this.fileTypeFilter = 10;
        this.language = "eng";
        this.searchMode = false;
    }

    /**
     * Use this factory rather than the constructor to choose search mode; the constructor leaves
     * it false.
     */
    public static HomeFragment newInstance(final boolean searchMode) {
        final HomeFragment fragment = new HomeFragment();
        fragment.searchMode = searchMode;
        return fragment;
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes the filter button the single trigger for a load, sets up the list and the default
     * language, and in home mode starts the first load at once.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.context = container.getContext();
        // enable the options menu and refresh it when the fragment is already shown
        this.setHasOptionsMenu(true);
        this.rootView = inflater.inflate(R.layout.fragment_01home, container, false);
        this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.recyclerViewImages);
        this.filterButton = (Button)this.rootView.findViewById(R.id.buttonLanciaFiltro);
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (searchMode) {
                    // Keeps only letters (\p{L}), separators (\p{Z}) and digits (\p{N}), e.g.
                    // "cat's, dog!" becomes "cats dog".
                    searchQuery = searchView.getQuery().toString().replaceAll("[^\\p{L}\\p{Z}\\p{N}]", "");
                    // A search always uses sort type 1, whatever the home spinner last set.
                    sortType = 1;
                }
                loadImages();
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        try {
            // getISO3Language throws MissingResourceException when the locale has no three-letter
            // code, hence the fallback.
            this.language = Locale.getDefault().getISO3Language();
        }
        catch (MissingResourceException mre) {
            this.language = "eng";
        }
        // Home mode loads right away with sort type 0, matching spinner position 0; search mode
        // waits until a query is submitted.
        if (!this.searchMode) {
            this.sortType = 0;
            this.loadImages();
        }
        return this.rootView;
    }

    /**
     * Builds a different menu for each mode. Both end by attaching one file type listener to
     * whichever spinner was set up. Spinner choices only change fields and take effect at the next
     * loadImages.
     */
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        final Spinner spinner;
        if (this.searchMode) {
            // Removes any items already in the menu so that only the search menu remains.
            menu.clear();
            menuInflater.inflate(R.menu.menu_search, menu);
            final MenuItem searchItem = menu.findItem(R.id.action_search);
            // Expands the search box at once so the user can type without tapping the icon first.
            searchItem.expandActionView();
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            (this.searchView = (SearchView)searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(final String query) {
                    // Submitting from the keyboard takes the same path as the button: clean the
                    // query, set sort type 1, load.
                    filterButton.performClick();
                    return true;
                }

                public boolean onQueryTextChange(final String newText) {
                    // Returning false leaves text changes to the default handling, so typing alone
                    // never starts a load.
                    return false;
                }
            });
            spinner = (Spinner)menu.findItem(R.id.spinner_tipo_file_home).getActionView();
            final String [] listaStringhe = new String[] { this.getString(R.string.OptionsActivitySpinnerDefaultFilterAll), this.getString(R.string.OptionsActivitySpinnerDefaultFilterOnlyImages), this.getString(R.string.OptionsActivitySpinnerDefaultFilterOnlyVideo), this.getString(R.string.OptionsActivitySpinnerDefaultFilterOnlyAnimatedGIF) };
            final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, listaStringhe);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);
        }
        else {
            menuInflater.inflate(R.menu.menu_home, menu);
            final Spinner sortSpinner = (Spinner)menu.findItem(R.id.spinner_tipo_visualizzazione_home).getActionView();
            String[] listaStringhe;
            // Guests get eight sort options and other users a ninth, so sort type 10 can be chosen
            // only by users who are not guests.
            if (MainActivity.user.guest) {
                listaStringhe = new String[] { this.getString(R.string.text_spinner_search_new), this.getString(R.string.text_spinner_search_top_day), this.getString(R.string.text_spinner_search_top_week), this.getString(R.string.text_spinner_search_top_month), this.getString(R.string.text_spinner_search_top_year), this.getString(R.string.text_spinner_search_top_since_1970), this.getString(R.string.text_spinner_search_worst_since_1970), this.getString(R.string.text_spinner_search_random) };
            }
            else {
                listaStringhe = new String[] { this.getString(R.string.text_spinner_search_new), this.getString(R.string.text_spinner_search_top_day), this.getString(R.string.text_spinner_search_top_week), this.getString(R.string.text_spinner_search_top_month), this.getString(R.string.text_spinner_search_top_year), this.getString(R.string.text_spinner_search_top_since_1970), this.getString(R.string.text_spinner_search_worst_since_1970), this.getString(R.string.text_spinner_search_random), this.getString(R.string.text_spinner_search_my_crazygrams) };
            }
            final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, listaStringhe);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortSpinner.setAdapter(spinnerArrayAdapter);
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Maps spinner position to the server sort code: 0 gives 0, positions 1 to 7
                    // give 2 to 8 (1 is left to search), and 8 gives 10. For example, position 7
                    // gives 8, which also turns on shuffling in loadImages.
                    if (position == 0) {
                        sortType = 0;
                    }
                    if (position == 1) {
                        sortType = 2;
                    }
                    if (position == 2) {
                        sortType = 3;
                    }
                    if (position == 3) {
                        sortType = 4;
                    }
                    if (position == 4) {
                        sortType = 5;
                    }
                    if (position == 5) {
                        sortType = 6;
                    }
                    if (position == 6) {
                        sortType = 7;
                    }
                    if (position == 7) {
                        sortType = 8;
                    }
                    if (position == 8) {
                        sortType = 10;
                    }
                }
                
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });
            final Spinner spinner_language = (Spinner)menu.findItem(R.id.spinner_language_home).getActionView();
            // Empty labels, one per language code, so the spinner has exactly as many rows as
            // languageCodes; the flags are passed alongside.
            final ArrayList<String> nullList = new ArrayList<String>();
            for (int i = 0; i < MainActivity.languageCodes.size(); ++i) {
                nullList.add("");
            }
            final LanguageSpinnerAdapter spinnerArrayAdapter2 = new LanguageSpinnerAdapter(this.getActivity(), R.layout.spinner_language_row, nullList, MainActivity.flags);
            spinner_language.setAdapter(spinnerArrayAdapter2);
            spinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // The position indexes languageCodes directly, so the rows must keep the same
                    // order as that list.
                    HomeFragment.this.language = MainActivity.languageCodes.get(position).toString();
                }
                
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });
            int posizioneEngIso3Language = 0;
            boolean displayAll = true;
            // String.matches reads MainActivity.language as a regular expression that must match
            // the whole code; if several codes match, the last one stays selected. The index of
            // "eng" is kept for the fallback below.
            for (int j = 0; j < MainActivity.languageCodes.size(); ++j) {
                String toCompare = MainActivity.languageCodes.get(j);
                if (toCompare.matches(MainActivity.language)) {
                    // Once this selection is applied, the listener above copies the chosen code
                    // into language, replacing the locale default set in onCreateView.
                    spinner_language.setSelection(j);
                    displayAll = false;
                }
                toCompare = MainActivity.languageCodes.get(j);
                if (toCompare.matches("eng")) {
                    posizioneEngIso3Language = j;
                }
            }
            // fall back to English when the preferred language is not in the list
            if (displayAll) {
                spinner_language.setSelection(posizioneEngIso3Language);
            }
            spinner = (Spinner)menu.findItem(R.id.spinner_tipo_file_home).getActionView();
            final String [] listaStringhe2 = new String[] { this.getString(R.string.OptionsActivitySpinnerDefaultFilterAll), this.getString(R.string.OptionsActivitySpinnerDefaultFilterOnlyImages), this.getString(R.string.OptionsActivitySpinnerDefaultFilterOnlyVideo), this.getString(R.string.OptionsActivitySpinnerDefaultFilterOnlyAnimatedGIF) };
            final ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, listaStringhe2);
            spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter3);
        }
        // Shared by both modes. It maps position to the server fileType code, in the order of the
        // labels built above: 0 gives 10, 1 gives 3, 2 gives 1 and 3 gives 2.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                switch (position) {
                    case 0: {
                        fileTypeFilter = 10;
                        break;
                    }
                    case 1: {
                        fileTypeFilter = 3;
                        break;
                    }
                    case 2: {
                        fileTypeFilter = 1;
                        break;
                    }
                    case 3: {
                        fileTypeFilter = 2;
                        break;
                    }
                }
            }
            
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Reads the current filter fields and starts a fresh ImageLoadTask. The shown list itself is
     * replaced only when that task finishes, and with no connection nothing is loaded.
     */
    public void loadImages() {
        try {
            // stop and release any video that is still playing
            if (this.images != null) {
                for (int i = 0; i < this.images.size(); ++i) {
                    final Item item = this.images.get(i);
                    // Only video items (mediaType 1) bound to a view holder can have a player; ad
                    // items and unbound rows are skipped.
                    if (item == null || item.holder == null || item.mediaType != 1) {
                        continue;
                    }
                    CustomVideoView cv = item.holder.videoView;
                    if (cv != null && cv.isPlaying()) {
                        final MediaPlayer mediaPlayer = cv.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            // The player is released and the field set to null, and the state
                            // listener, if any, is told that playback stopped.
                            cv.mediaPlayer.release();
                            cv.mediaPlayer = null;
                            if (cv.stateListener != null) {
                                cv.stateListener.onPlaybackStopped();
                            }
                        }
                    }
                }
            }
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            // Offline, the request is not sent and the list on screen stays as it was.
            if (this.context != null && !Utils.isNetworkConnected(this.context)) {
                final String messageText = this.context.getResources().getString(R.string.TabRicercaStronzagramFragmentActivityNoInternetConnection);
                this.messageHelper.show(this.context, messageText, Boolean.FALSE);
                return;
            }
            // Splits on whitespace into at most ten words, each prefixed with "-", and fills the
            // rest with empty strings. For example, "cats dog" gives "-cats", "-dog" and eight
            // empty strings. Words past the tenth are dropped, and an empty query gives a single
            // "-".
            if (this.searchQuery != null) {
                final String [] explode = this.searchQuery.split("\\s+");
                for (int j = 0; j < 10; ++j) {
                    if (j < explode.length) {
                        this.queryWords[j] = "-" + explode[j];
                    }
                    else {
                        this.queryWords[j] = "";
                    }
                }
            }
            // Sort type 8 comes from spinner position 7; its results are shuffled on the device
            // after parsing.
            this.shuffle = this.sortType == 8;
            // A new task is needed for every call because an AsyncTask instance can run only once.
            // loadTask keeps the latest one so the progress dialog's cancel can stop it.
            this.loadTask = new ImageLoadTask();
            this.loadTask.execute();
        }
        catch (NullPointerException ex) {}
    }

    /**
     * Fetches and filters results off the main thread while a cancelable progress dialog is shown.
     * failed and empty carry the outcome from doInBackground to onPostExecute.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, String> {
        public boolean failed;
        public boolean empty;

        ImageLoadTask() {
            this.failed = false;
            this.empty = false;
        }

        /**
         * Guests use the no-user script. Signed-in users also send sessionID and userID. Both send
         * the sort type, language, record limit and file type.
         */
        public String doInBackground(final String[] args) {
            String urlGetImageList = null;
            
            HomeFragment.this.imageJson = null;
            if (MainActivity.user.guest) {
                urlGetImageList = "http://api.example/phpvers3/" + HomeFragment.this.imagesListNoUserPhp + "?tipoRicerca=" + HomeFragment.this.sortType + "&iso3Language=" + HomeFragment.this.language + "&searchRecordsLimit=" + MainActivity.configuration.searchRecordsLimit + "&fileType=" + HomeFragment.this.fileTypeFilter;
            }
            else {
                urlGetImageList = "http://api.example/phpvers3/" + HomeFragment.this.imagesListPhp + "?sessionID=" + MainActivity.user.label + "&userID=" + MainActivity.user.userId + "&tipoRicerca=" + HomeFragment.this.sortType + "&iso3Language=" + HomeFragment.this.language + "&searchRecordsLimit=" + MainActivity.configuration.searchRecordsLimit + "&fileType=" + HomeFragment.this.fileTypeFilter;
            }
            // In search mode all ten queryN parameters are always appended, the unused ones as
            // "&queryN=".
            if (HomeFragment.this.searchMode) {
                for (int cont = 0; cont < 10; ++cont) {
                    urlGetImageList = urlGetImageList + "&query" + Integer.toString(cont) + "=" + HomeFragment.this.queryWords[cont];
                }
            }
            HomeFragment.this.imageJson = HomeFragment.this.jsonFetcher.fetchJsonArray(urlGetImageList);
            // Cleared before the result is checked, so a failed or empty fetch leaves allImages
            // empty.
            HomeFragment.this.allImages.clear();
            // A null array sets failed and an empty array sets empty; neither adds anything to
            // allImages.
            if (HomeFragment.this.imageJson == null) {
                this.failed = true;
            }
            else {
                if (HomeFragment.this.imageJson.length() == 0) {
                    this.empty = true;
                }
                else {
                    for (int i = 0; i < HomeFragment.this.imageJson.length(); ++i) {
                        Item img;
                        try {
                            JSONObject job = HomeFragment.this.imageJson.getJSONObject(i);
                            img = new Item();
                            img.id = job.getInt("ImageID");
                            // The id zero-padded to six digits plus the extension, e.g. id 42 with
                            // "jpg" gives "000042.jpg"; Locale.ENGLISH keeps the digits ASCII.
                            img.fileName = String.format(Locale.ENGLISH, "%06d", img.id) + "." + job.getString("ImageFileExtension");
                            img.folder = job.getString("ImageFolder");
                            img.userId = job.getInt("UserID");
                            job.getString("GoogleEmail");
                            job.getString("Stronzatag");
                            img.uploadDateTime = job.getString("DateTimeUpload");
                            img.likeCount = job.getInt("LikeCount");
                            img.liked = job.getInt("LikeIt");
                            img.url = "http://api.example/" + img.folder + "/" + img.fileName;
                            job.getInt("Banned");
                            img.needToVerify = job.getInt("NeedToVerify");
                            img.mediaType = job.getInt("Type");
                            img.improper = job.getInt("Improper");
                            // Only videos (type 1) read their size; a zero width or height falls
                            // back to 640 by 640.
                            if (img.mediaType == 1) {
                                img.videoWidth = job.getInt("Width");
                                img.videoHeight = job.getInt("Height");
                                if (img.videoWidth == 0 || img.videoHeight == 0) {
                                    img.videoWidth = 640;
                                    img.videoHeight = 640;
                                }
                            }
                            // items to verify or marked improper are shown only to allowed users
                            if (img.needToVerify == 0) {
                                if (img.improper == 1 && MainActivity.user.showImproper != 1 && MainActivity.user.administrator != 1) {
                                    continue;
                                }
                                HomeFragment.this.allImages.add(img);
                            }
                            else {
                                // Any nonzero NeedToVerify value hides the item from everyone
                                // except administrators.
                                if (MainActivity.user.administrator != 1) {
                                    continue;
                                }
                                HomeFragment.this.allImages.add(img);
                            }
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                            this.failed = true;
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                            this.failed = true;
                        }
                    }
                    // Seeded from System.nanoTime, so each random load gets a different order.
                    if (HomeFragment.this.shuffle) {
                        final long imageNumber = System.nanoTime();
                        Collections.shuffle(HomeFragment.this.allImages, new Random(imageNumber));
                        Collections.shuffle(HomeFragment.this.allImages, new Random(imageNumber));
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread and only if the task was not cancelled. The dialog is dismissed
         * first in every outcome, and the list is rebuilt only when nothing failed.
         */
        public void onPostExecute(final String s) {
            try {
                HomeFragment.this.progressDialog.dismiss();
                if (this.failed) {
                    final String messageText = HomeFragment.this.context.getResources().getString(R.string.TabRicercaStronzagramFragmentActivityJSONFailureGetImages);
                    if (!((Activity)HomeFragment.this.context).isFinishing()) {
                        HomeFragment.this.messageHelper.show(HomeFragment.this.context, messageText, Boolean.FALSE);
                    }
                }
                else {
                    // An empty result shows a notice and still rebuilds the list, which clears the
                    // items shown before.
                    if (this.empty) {
                        final String messageText = HomeFragment.this.context.getResources().getString(R.string.TabRicercaStronzagramFragmentActivityNoResult);
                        HomeFragment.this.messageHelper.show(HomeFragment.this.context, messageText, Boolean.TRUE);
                    }
                    populateAdapter(HomeFragment.this, MainActivity.user.galleryOption);
                    HomeFragment.this.loading = false;
                }
            }
            catch (IllegalArgumentException iae) {
            }
            catch (NullPointerException npe) {}
        }
        
        public void onPreExecute() {
            super.onPreExecute();
            final Context context = HomeFragment.this.getActivity();
            HomeFragment.this.progressDialog = new ProgressDialog(context);
            HomeFragment.this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(final DialogInterface dialog) {
                    // Cancelling the dialog, for example with back, cancels the task with
                    // interruption, so onPostExecute is skipped and the list on screen is left as
                    // it was.
                    HomeFragment.this.loadTask.cancel(true);
                }
            });
            final String plural = context.getResources().getString(R.string.Fragment01HomeRicezioneDegliStronzagramPlurale);
            // Adds grouping separators to the total, e.g. 12345 becomes "12,345" in an English
            // locale.
            final String nf = String.format("%,d", MainActivity.imagesCount);
            final String message = context.getResources().getString(R.string.Fragment01HomeRicezioneDegliStronzagram) + " " + nf + " " + plural;
            HomeFragment.this.progressDialog.setMessage(message);
            HomeFragment.this.progressDialog.setIndeterminate(false);
            HomeFragment.this.progressDialog.setCancelable(true);
            HomeFragment.this.progressDialog.show();
        }
    }













    /**
     * Rebuilds images from allImages with ad placeholders, then creates or refreshes the adapter
     * and scrolls to the top. Any early return leaves the list partly rebuilt or not rebuilt at
     * all.
     */
    public static void populateAdapter(final HomeFragment fragment, final int sortType) {
        try {
            if (fragment.images == null) {
                return;
            }
            fragment.images.clear();
            if (MainActivity.configuration == null) {
                return;
            }
            final int ogniQuantiStronzaggramMinimo = MainActivity.configuration.adMinDataCountBetweenAds;
            final int ogniQuantiStronzaggramMassimo = MainActivity.configuration.adMaxDataCountBetweenAds;
            final Random randomNumber = new Random();
            // Number of items before the next ad, uniform in [min, max]. For example, min 5 and
            // max 10 give nextInt(6) + 5, which is 5 to 10. Max must not be below min: nextInt
            // throws IllegalArgumentException for a bound under 1, and only NullPointerException
            // is caught here.
            int ogniQuantiStronzagramToshowAd = randomNumber.nextInt(ogniQuantiStronzaggramMassimo - ogniQuantiStronzaggramMinimo + 1) + ogniQuantiStronzaggramMinimo;
            if (fragment.allImages == null) {
                return;
            }
            int stronzateDalPrecedenteAnnuncio = 0;
            for (int i = 0; i < fragment.allImages.size(); ++i) {
                final Item img = fragment.allImages.get(i);
                // A null entry ends the rebuild there, before the adapter is set, so no later
                // items are shown.
                if (img == null) {
                    return;
                }
                fragment.images.add(img);
                ++stronzateDalPrecedenteAnnuncio;
                // insert an ad placeholder after a random number of items
                if (MainActivity.user.delay == 0 && MainActivity.user.minItems == 0 && stronzateDalPrecedenteAnnuncio >= ogniQuantiStronzagramToshowAd) {
                    final Item adItem = new Item();
                    adItem.mediaType = 3;
                    fragment.images.add(adItem);
                    // Counter and gap are reset after each ad. The counter is increased before the
                    // check, so at least one item always separates two ads, even with a gap of 0.
                    stronzateDalPrecedenteAnnuncio = 0;
                    ogniQuantiStronzagramToshowAd = new Random().nextInt(ogniQuantiStronzaggramMassimo - ogniQuantiStronzaggramMinimo + 1) + ogniQuantiStronzaggramMinimo;
                }
            }
            // The first load creates the adapter, which needs the context as an Activity; later
            // loads reuse it and swap in the rebuilt list and the current sort type.
            if (fragment.imageAdapter == null) {
                if (fragment.context == null) {
                    return;
                }
                if (fragment.recyclerView == null) {
                    return;
                }
                fragment.imageAdapter = new StronzagramAdapter((Activity)fragment.context, fragment.images, fragment.sortType, fragment.recyclerView);
            }
            else {
                final StronzagramAdapter imageAdapter = fragment.imageAdapter;
                final ArrayList<Item> images = fragment.images;
                imageAdapter.sortType = fragment.sortType;
                imageAdapter.items = images;
            }
            if (fragment.recyclerView == null) {
                return;
            }
            // Setting the adapter again, even the same instance, makes the RecyclerView rebind
            // from the new items.
            fragment.recyclerView.setAdapter(fragment.imageAdapter);
            final LinearLayoutManager lm = (LinearLayoutManager)fragment.recyclerView.getLayoutManager();
            if (lm == null) {
                return;
            }
            // scroll back to the top of the list
            lm.scrollToPositionWithOffset(0, 0);
        }
        catch (NullPointerException e) {
        }
    }
}
