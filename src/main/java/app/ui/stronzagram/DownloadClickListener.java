/*
 * Tap handler for a post's download button: unless downloads are automatic, it swaps the button
 * for the video view and asks the adapter's imageLoader to fill it.
 */
package app.ui.stronzagram;

import android.view.View;

import it.welbetor.shittagram.activity.MainActivity;

public class DownloadClickListener implements View.OnClickListener{
  public final StronzagramAdapter owner;
  public final StronzagramAdapter.ImageViewHolder holder;

  public DownloadClickListener(StronzagramAdapter owner, StronzagramAdapter.ImageViewHolder holder){
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public void onClick(View view){
    // An automaticVideoDownload value of 1 turns this tap off entirely.
    if(MainActivity.user.automaticVideoDownload == 1){
      return;
    }

    // Only media types 1 and 2 react. The video view is shown and loading is requested before the
    // download button is hidden.
    if(holder.imageItem.mediaType == 1 || holder.imageItem.mediaType == 2){
      holder.videoView.setVisibility(View.VISIBLE);
      // holder.imageItem is read at tap time, not when the listener was built, so the check and
      // load use the holder's current item.
      owner.imageLoader.display(owner, owner.activity, holder);
      holder.downloadButton.setVisibility(View.GONE);
    }
  }
}
