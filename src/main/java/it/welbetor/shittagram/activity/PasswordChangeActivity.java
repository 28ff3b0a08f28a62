/*
 * Form that sends an email, the current password and a new password to the server's password
 * change script through SignUpActivity.post, which shows the server's answer.
 */
package it.welbetor.shittagram.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import it.welbetor.shittagram.R;

public class PasswordChangeActivity extends AppCompatActivity {

    public EditText emailField;
    public EditText passwordField;
    public EditText newPasswordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All three checks always run, so each bad field gets its error. Each failure
                // requests focus, so the last failing field in the order new password, password,
                // email ends up focused.
                String newPassword = SignUpActivity.checkPassword(newPasswordField);
                String password = SignUpActivity.checkPassword(passwordField);
                String email = SignUpActivity.checkEmail(emailField);
                if (email != null && password != null && newPassword != null) {
                    SignUpActivity.post(PasswordChangeActivity.this, "password_change.php",
                            "email", email, "password", password, "newPassword", newPassword);
                }
            }
        });
    }
}
