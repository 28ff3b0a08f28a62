/*
 * Shows an error made of a string resource plus owner.filePath through the owner's message helper,
 * unless the owner's activity is finishing.
 */
package app.publish;

import it.welbetor.shittagram.R;

public class MissingFileRunnable implements Runnable {
    public final PublishFragment owner;

    public MissingFileRunnable(PublishFragment owner) {
        this.owner = owner;
    }

    public void run() {
        final String messageText = this.owner.getResources().getString(R.string.PubblicaUnoStronzagramActivityFileInesistente) + this.owner.filePath;
        if (!this.owner.getActivity().isFinishing()) {
            this.owner.messageHelper.show(this.owner.context, messageText, Boolean.FALSE);
        }
    }
}
