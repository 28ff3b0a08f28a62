/*
 * Resets the owner's publish form first, then shows its dialog offering another post.
 */
package app.publish;

public class ShowPendingRunnable implements Runnable {
    public final PublishFragment owner;

    public ShowPendingRunnable(PublishFragment owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.resetForm();
        this.owner.anotherPostDialog.show();
    }
}
