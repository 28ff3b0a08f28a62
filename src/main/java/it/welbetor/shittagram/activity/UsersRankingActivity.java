/*
 * Shows a ranking of users fetched as a JSON array from the server. onCreate wires the close
 * button, picks the device language and starts RankingTask. The task shows a blocking progress
 * dialog, then in the background turns each record into a display line with a masked email and a
 * formatted like count. Back on the main thread it shows either an error dialog or the lines in
 * the ListView. The fail flag and the figlioAction list are written in doInBackground and read in
 * onPostExecute.
 */
package it.welbetor.shittagram.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.net.JsonArrayFetcher;

import app.dialog.MessageDialogHelper;

import it.welbetor.shittagram.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersRankingActivity extends AppCompatActivity {

    public ListView listView;
    public ProgressDialog progressDialog;
    public MessageDialogHelper dialogHelper = new MessageDialogHelper();
    public JsonArrayFetcher fetcher;
    public String language;
    public String rankingPage = "users_ranking2.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_ranking);
        setTitle(getResources().getString(R.string.title_activity_users_ranking));

        Button buttonChiudi = (Button) findViewById(R.id.button_close_ranking);
        buttonChiudi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        fetcher = new JsonArrayFetcher();

        listView = (ListView) findViewById(R.id.listViewUsersRanking);

        try
        {
            // getISO3Language throws MissingResourceException when no three-letter code exists;
            // the "eng" fallback sends every row down the English branch later.
            language = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            language = "eng";
        }

        // Started only after fetcher, listView and language are assigned, because the task reads
        // all three.
        new RankingTask().execute();
    }

    public class RankingTask extends AsyncTask<String, Void, String> {

        /**
         * Set when the fetch returns null or any record fails to parse; either case makes
         * onPostExecute show only the error dialog and drop every parsed row.
         */
        public boolean fail = false;
        public ArrayList<String> figlioAction;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UsersRankingActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.UsersRankingActivityMessaggioPreExecute));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {

            String urlRanking = MainActivity.phpServerUrl + rankingPage + "?sessionID=" + MainActivity.user.label + "&userID=" + MainActivity.user.userId;

            JSONArray ranking = fetcher.fetchJsonArray(urlRanking);

            figlioAction = new ArrayList<String>();

            // A null array means the fetch failed, while an empty array below is not an error and
            // yields an empty list.
            if (ranking == null)
            {
              fail = true;
              return null;
            }

            if (ranking.length() == 0) return null;


            for (int i = 0; i < ranking.length(); i++)
            {
                try {
                    JSONObject rec = ranking.getJSONObject(i);
                    // The rank is the 1-based array index, so the server's order alone decides
                    // positions.
                    String pos = Integer.toString(i + 1);
                    String email = rec.getString("GoogleEmail");
                    int atIndex = email.indexOf("@");
                    String maskedEmail;

                    if (atIndex > 3) {
                        maskedEmail=email.substring(0, atIndex-3)+"*******";
                    }
                    else {
                        maskedEmail= "email misteriosa";
                    }

                    // Groups thousands by the default locale, e.g. 1234567 becomes "1,234,567"
                    // under an English locale.
                    String likecount = String.format("%,d", rec.getInt("LikeCount"));
                    // matches needs the whole code to equal "ita"; every other language gets the
                    // English labels.
                    if (language.matches("ita")) {
                        String listElement = "Posizione: "+pos+"\n"+maskedEmail+"\nNumero like ricevuti: "+likecount+"\n";
                        figlioAction.add(listElement);
                    }
                    else {
                        String listElement = "Position: "+pos+"\n"+maskedEmail+"\nLike Count: "+likecount+"\n";
                        figlioAction.add(listElement);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    fail = true;
                }
            }

            return null;
        }

        public void onPostExecute(String temp) {

            // Dismissed first so the dialog never outlives the task, even on the early returns
            // below.
            progressDialog.dismiss();

            if (fail) {
                String message;
                message = getResources().getString(R.string.UsersRankingActivityJSONFailure);
                if (!isFinishing()) dialogHelper.show(UsersRankingActivity.this, message, false);
                return;
            }
            // Views are left alone once the activity is closing.
            if (isFinishing()) return;

            int i;

            int n = figlioAction.size();
            // The rows are copied into an array because this ArrayAdapter constructor takes one.
            ArrayList<String> figlioAction_list = new ArrayList<String>();

            for (i = 0; i < n; i++) {
                figlioAction_list.add(figlioAction.get(i));
            }

            String[] figlioAction_array = new String[figlioAction_list.size()];
            figlioAction_array = figlioAction_list.toArray(figlioAction_array);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(UsersRankingActivity.this,android.R.layout.simple_list_item_1, figlioAction_array);

            listView.setAdapter(adapter);
        }
    }
}
