/*
 * The account forms share one flow. Each check reads a field, sets or clears its error, and
 * returns the value or null. A form posts only when every check returned a value. post runs the
 * request on a background thread and shows the server's message in a dialog on the main thread.
 */
package it.welbetor.shittagram.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.MessageDialogHelper;
import app.net.JsonHttpClient;
import it.welbetor.shittagram.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sign-up form; its static helpers check and post the account forms, as LoginActivity.attemptLogin does.
 */
public class SignUpActivity extends AppCompatActivity {

    public EditText emailField;
    public EditText passwordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String password = checkPassword(passwordField);
                String email = checkEmail(emailField);
                if (email != null && password != null) {
                    post(SignUpActivity.this, "signup.php", "email", email, "password", password);
                }
            }
        });
    }

    // The email, or null after setting the field's error.
    public static String checkEmail(EditText field) {
        String email = field.getText().toString();
        // Empty wins over malformed: "" gives the required-email error, "bob" gives the invalid
        // one, and any text containing @, such as "a@b", passes.
        int error = TextUtils.isEmpty(email) ? R.string.LogInActivityEmailObbligatoria
                : !email.contains("@") ? R.string.LoginInActivityEmailInvalida : 0;
        return checked(field, email, error);
    }

    // The password, or null after setting the field's error.
    public static String checkPassword(EditText field) {
        String password = field.getText().toString();
        int error = TextUtils.isEmpty(password) ? R.string.LogInActivityPasswordObbligatoria
                : password.length() < 6 ? R.string.LogInActivityPasswordInvalida : 0;
        return checked(field, password, error);
    }

    /**
     * error 0 means valid and clears any earlier error on the field; otherwise the message from
     * that string resource is set and the field takes focus.
     */
    public static String checked(EditText field, String value, int error) {
        if (error == 0) {
            field.setError(null);
            return value;
        }
        field.setError(field.getContext().getString(error));
        field.requestFocus();
        return null;
    }

    // Posts name/value pairs to a script on the secure server and shows its answer.
    public static void post(final Activity activity, final String script, final String... pairs) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            public JSONObject doInBackground(Void... v) {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // pairs alternate name and value and must have even length: ("email", e,
                // "password", p) becomes two pairs.
                for (int i = 0; i < pairs.length; i += 2) {
                    params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
                }
                return new JsonHttpClient().requestSsl(LoginActivity.secureBaseUrl + script, "POST", params);
            }

            @Override
            public void onPostExecute(JSONObject json) {
                // The activity may have closed while the request ran; no dialog is shown on one
                // that is finishing.
                if (activity.isFinishing()) return;
                if (json == null) {
                    new MessageDialogHelper().show(activity, activity.getString(R.string.MainActivityJSONFailureTestEMail), false);
                } else {
                    // A null result means no JSON came back. Otherwise a missing message shows as
                    // empty text and a missing success counts as 0.
                    new MessageDialogHelper().show(activity, json.optString("message"), json.optInt("success") == 1);
                }
            }
        }.execute();
    }
}
