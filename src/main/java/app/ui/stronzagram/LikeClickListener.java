/*
 * Toggles a post's like for a non-guest user: it may warn first, animates the tapped view, starts
 * a LikeUnlikeTask with insert or delete, flips item.liked and likeCount at once and writes the
 * new count into the holder.
 */
package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import app.util.Utils;

import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;

public class LikeClickListener implements View.OnClickListener {

  public final StronzagramAdapter owner;
  public final Item item;
  public final StronzagramAdapter.ImageViewHolder holder;

  public LikeClickListener(StronzagramAdapter owner, Item item, StronzagramAdapter.ImageViewHolder holder){
    this.owner = owner;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    // When user.guest is set the tap does nothing: no animation and no count change.
    if (MainActivity.user.guest) {
      // nothing to do
    } else {
      // warn when the file has not been downloaded yet
      if (
          MainActivity.user.galleryOption != 0 &&
              item.liked == 0 &&
              !Utils.fileExists(owner.cacheDir + "/" + item.url.hashCode())

      ){
        // The warning does not block the action; the toggle below still runs.
        String notDownloaded = owner.activity.getResources().getString(R.string.LazyAdapterFileNotDownloaded);
        // The fail icon is shown; the file checked is cacheDir plus the url's hash code, the same
        // name FileNameGenerator gives.
        owner.messageHelper.show(owner.activity, notDownloaded, false);
      }

      // Runs for both like and unlike.
      view.startAnimation(owner.scaleAnimation);

      // Liked and the count change immediately without waiting for the LikeUnlikeTask. For example, 4
      // becomes 5 on insert and goes back to 4 on delete.
      if (item.liked == 0) {

        (owner.new LikeUnlikeTask(item.id, MainActivity.user.userId, "insert", item)).execute();

        // The same item object is handed to the task and then changed here.
        item.liked = 1;
        item.likeCount++;

      } else {

        (owner.new LikeUnlikeTask(item.id, MainActivity.user.userId, "delete", item)).execute();

        item.liked = 0;
        item.likeCount--;

      }
      // Shows the count already changed above.
      owner.setLikeCount(item.likeCount, holder.likeCountText);
    }
  }
}
