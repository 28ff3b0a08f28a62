/*
 * Click handler that prepares the adapter's verify dialog for one item. For a video, it first
 * reads the height and width from the holder's local file into the adapter's videoHeight and
 * videoWidth. Then, for administrators, it fills the adapter's shared fields that the dialog
 * depends on and shows the dialog. The dialog belongs to the adapter, so this class passes the
 * item to it only through those fields.
 */
package app.ui.stronzagram;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class VerifyClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;
  public final StronzagramAdapter.ImageViewHolder holder;

  public VerifyClickListener(StronzagramAdapter owner, Item item, StronzagramAdapter.ImageViewHolder holder){
    this.owner = owner;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    
    // Video dimensions are read first. A metadata failure, such as a file not downloaded yet, or a
    // missing height or width aborts with a toast before any dialog opens.
    if(item.mediaType == 1){
      MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
      String height;
      String width;
      try{
        metaRetriever.setDataSource(holder.localPath);
        height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      }catch(Exception e){
        Toast.makeText(owner.activity, "File non ancora downlodato!", Toast.LENGTH_LONG).show();
        return;
      }finally{
        // The finally block releases the retriever on every path, including the early return after
        // a failed read; an exception from release itself is dropped.
        try{ metaRetriever.release(); }catch(IOException e){ }
      }
      if(height==null || width == null){
        Toast.makeText(owner.activity, "height oppure width null", Toast.LENGTH_LONG).show();
        return;
      }
      // Metadata values are decimal strings, so "720" becomes 720. These fields are written for
      // any user, even when the administrator check below fails.
      owner.videoHeight = Integer.parseInt(height);
      owner.videoWidth = Integer.parseInt(width);
    }

    // Only when user.administrator is 1. The item and the flags must be set before the dialog opens.
    // verifyBanType 1 marks this as publishing, and this listener only ever sets improperFlag to
    // 1.
    if(MainActivity.user.administrator == 1){
      // setting which is the stronzagram we are comment  
      owner.verifyImageId = item.id;

      if (holder.improperCheckBox.isChecked()) {
        owner.improperFlag = 1;
      }

      owner.verifyBanType = 1;
      // we set the text of the dialog that popup
      owner.verifyDialog.setMessage("Sei sicuro? Hai verificato bene questo stronzagram? Verrà reso visibile!");
      // open the dialog
      owner.verifyDialog.show();
    }
  }
}
