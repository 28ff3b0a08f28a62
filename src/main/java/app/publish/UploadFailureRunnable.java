/*
 * Shows the upload failure message through the owner's message helper; unlike the missing-file
 * message, it shows even while the activity is finishing.
 */
package app.publish;

import it.welbetor.shittagram.R;

public class UploadFailureRunnable implements Runnable {
    public final PublishFragment owner;

    public UploadFailureRunnable(PublishFragment owner) {
        this.owner = owner;
    }

    public void run() {
        final String messageText = this.owner.getResources().getString(R.string.PubblicaUnoStronzagramActivityJSONFailureUpdateUploaded);
        this.owner.messageHelper.show(this.owner.context, messageText, Boolean.FALSE);
    }
}
