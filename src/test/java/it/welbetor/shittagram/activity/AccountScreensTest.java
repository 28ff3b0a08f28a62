/*
 * Walks a new account through every account screen reached from the login screen: sign-up,
 * password recovery, password change and then a real login. Each screen is opened from the intent
 * the login button sent, its form is submitted, and either the field errors or the reply dialog
 * are checked. The steps build on each other, because the final login uses the password set by the
 * change screen.
 */
package it.welbetor.shittagram.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.welbetor.shittagram.Host;
import it.welbetor.shittagram.R;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    LoginActivity login;

    <T extends Activity> T open(View button, Class<T> type) {
        button.performClick();
        // Checks the intent's target class before building it, and builds the activity from that
        // intent so its extras are kept.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void submit(Activity a, String answer) {
        a.findViewById(R.id.submit_button).performClick();
        // A null answer means only local field validation is expected, so nothing is awaited.
        if (answer != null) Host.waitForDialog(answer);
    }

    @Test
    public void signUpRecoverChangeThenLogIn() throws Exception {
        Application app = Host.start();
        Host.consent(app);
        login = (LoginActivity) Host.launch();
        login.oldUsersHelpButton.performClick();
        assertEquals(app.getString(R.string.LogInActivityMessaggioVecchiUtenti), Host.dialogText());

        SignUpActivity signUp = open(login.signUpButton, SignUpActivity.class);
        // An email without an @ and a 4-character password are expected to fail the field checks.
        signUp.emailField.setText("new.example.com");
        signUp.passwordField.setText("new1");
        submit(signUp, null);
        assertEquals(app.getString(R.string.LoginInActivityEmailInvalida), String.valueOf(signUp.emailField.getError()));
        assertEquals(app.getString(R.string.LogInActivityPasswordInvalida), String.valueOf(signUp.passwordField.getError()));
        // The help dialog from before is still the one showing, so the failed submit opened no new
        // dialog.
        assertEquals(app.getString(R.string.LogInActivityMessaggioVecchiUtenti), Host.dialogText());
        // The non-ASCII address checks that it gets through registration, recovery, change and
        // login unchanged.
        signUp.emailField.setText("renée@example.com");
        signUp.passwordField.setText("new123");
        submit(signUp, "Account created: you can log in now");
        // Submitting the same form a second time hits the duplicate-email reply from Backend.
        submit(signUp, "This email is already registered");

        PasswordRecoverActivity recover = open(login.passwordRecoverButton, PasswordRecoverActivity.class);
        submit(recover, null);
        assertEquals(app.getString(R.string.LogInActivityEmailObbligatoria), String.valueOf(recover.emailField.getError()));
        recover.emailField.setText("renée@example.com");
        submit(recover, "Password recovery requested for renée@example.com");

        PasswordChangeActivity change = open(login.changePasswordButton, PasswordChangeActivity.class);
        change.emailField.setText("renée@example.com");
        change.passwordField.setText("new123");
        submit(change, null);
        assertEquals(app.getString(R.string.LogInActivityPasswordObbligatoria), String.valueOf(change.newPasswordField.getError()));
        change.newPasswordField.setText("better123");
        submit(change, "Password changed");

        Host.login("renée@example.com", "better123");
        // The new account is expected to get userId 4, which ties the logged-in user to the
        // account created above.
        assertEquals(4, MainActivity.user.userId);
    }
}
