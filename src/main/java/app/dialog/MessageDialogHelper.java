/*
 * Shows a one-button alert titled with the app name, with a success or fail icon chosen by the
 * flag.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import it.welbetor.shittagram.R;

public class MessageDialogHelper {

    public void show(Context ctx, String text, Boolean success) {
        // success is unboxed here, so a null flag throws; OK has no listener and only dismisses
        // the dialog.
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.app_name)
                .setIcon(success ? R.drawable.success : R.drawable.fail)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }
}
