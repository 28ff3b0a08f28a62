/*
 * Form with only an email field. A value that passes SignUpActivity.checkEmail is posted as
 * "email" to the password recovery script, and SignUpActivity.post shows the server's reply; an
 * invalid email gets a field error and nothing is sent.
 */
package it.welbetor.shittagram.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import it.welbetor.shittagram.R;

public class PasswordRecoverActivity extends AppCompatActivity {

    public EditText emailField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recover);
        emailField = (EditText) findViewById(R.id.email);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String email = SignUpActivity.checkEmail(emailField);
                if (email != null) {
                    SignUpActivity.post(PasswordRecoverActivity.this, "password_recover.php", "email", email);
                }
            }
        });
    }
}
