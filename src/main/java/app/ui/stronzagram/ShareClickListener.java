/*
 * Turns the holder's media item into a file in the share folder and offers it through an
 * ACTION_SEND chooser. Images (type 0) are decoded from the cache, given a watermark when the user
 * limits allow it, and saved again as JPEG. Videos (1) and GIFs (2) are copied unchanged after
 * playback stops. The file is exposed through a FileProvider content URI with a read grant.
 */
package app.ui.stronzagram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.cache.Item;

import it.welbetor.shittagram.R;
import it.welbetor.shittagram.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;
  public final StronzagramAdapter.ImageViewHolder holder;

  public ShareClickListener(StronzagramAdapter owner, Item item, StronzagramAdapter.ImageViewHolder holder){
    this.owner = owner;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    // String.hashCode can be negative, so the name may begin with a minus sign; the same name,
    // plus an extension, is used in the share folder.
    String imageName = item.url.hashCode()+"";
    File shareFile = null;

    if(holder.imageItem.mediaType == 0) {
      // draw the watermark on the cached image and save it as jpeg
      try {
        File cacheDir = new File(MainActivity.mediaDir);
        File imageFile = new File(cacheDir, imageName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(imageFile)) {
          bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
          e.printStackTrace();
          bitmap = null;
        }
        // decodeStream returns null for a missing or unreadable image; then shareFile stays null
        // and nothing is shared.
        if (bitmap != null) {
          Bitmap watermark = BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.via);
          // The watermark is skipped when either maxItems or minItems equals 1, and the plain
          // decoded image is saved instead.
          if (MainActivity.user.maxItems != 1 && MainActivity.user.minItems != 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int watermarkWidth = watermark.getWidth();
            int watermarkHeight = watermark.getHeight();
            float widthF = width;
            float heightF = height;
            // Wide images (ratio above 1.5) get a watermark half the image height: 1000x500 gives
            // 250. Otherwise the height is 0.9*w/(w+h) of the image height: 600x900 gives 0.36*900
            // = 324.
            int scaledHeight = (int) ((widthF / heightF > 1.5F ? 0.5F : 0.9F * widthF / (widthF + heightF)) * heightF);
            float scaledHeightF = scaledHeight;
            // Keeps the watermark's aspect ratio: a 200x100 watermark scaled to height 250 becomes
            // 500 wide.
            int scaledWidth = (int) (watermarkWidth * (scaledHeightF / watermarkHeight));
            Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, scaledWidth, scaledHeight, true);
            // A Canvas needs a mutable bitmap, so the original is drawn onto a new blank one
            // first.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            // watermark on the right edge, vertically centered
            canvas.drawBitmap(scaledWatermark, widthF - scaledWidth, heightF / 2.0F - scaledHeightF / 2.0F, null);
            bitmap = result;
          }
          File outDir;
          if ("Share".matches("Share")) {
            outDir = new File(MainActivity.shareDir);
            if (!outDir.exists()) {
              outDir.mkdirs();
            }
          } else {
            outDir = new File(MainActivity.saveDir);
            if (!outDir.exists()) {
              outDir.mkdirs();
            }
          }
          File outFile = new File(outDir, imageName + ".jpeg");
          // A file that can't be written is not shared.
          try (FileOutputStream stream = new FileOutputStream(outFile)) {
            // At quality 90, a failed compress returns before shareFile is set, so no chooser
            // opens.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) return;
            stream.flush();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
          } catch (IOException e) {
            e.printStackTrace();
            return;
          }
          shareFile = outFile;
        }
      } catch (NullPointerException ignored) {
      }
    }
    //you have to copy the file from cache to share folder file
    File dir = new File(MainActivity.mediaDir);
    File shareDir = new File(MainActivity.shareDir);

    File file=new File(dir, imageName);

    if(holder.imageItem.mediaType == 1){
      // Playback is paused before the raw file is copied.
      holder.videoView.pause();

      shareFile = new File(shareDir, imageName + ".mp4");

      // A failed copy clears shareFile, which stops the share below.
      if(!owner.copyFile(file, shareFile)) shareFile = null;
    }
    if(holder.imageItem.mediaType == 2){
      holder.gifView.stopAnimation();

      shareFile = new File(shareDir, imageName + ".gif");

      if(!owner.copyFile(file, shareFile)) shareFile = null;
    }
    // Nothing to share: the image step produced no file, the copy failed, or the media type is not
    // 0, 1 or 2.
    if(shareFile == null){
      return;
    }

    Intent myIntent = new Intent();
    myIntent.setAction(Intent.ACTION_SEND);
    // The authority is the package name plus ".provider" and must match the app's declared
    // provider.
    Uri contentUri = FileProvider.getUriForFile(owner.activity, owner.activity.getApplicationContext().getPackageName() + ".provider", shareFile);
    myIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
    if(holder.imageItem.mediaType == 0) {
      myIntent.setType("image/jpeg");
    }
    if(holder.imageItem.mediaType == 1) {
      myIntent.setType("video/mp4");
    }
    if(holder.imageItem.mediaType == 2) {
      myIntent.setType("image/gif");
    }
    // Without this grant the receiving app could not open the content URI.
    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try{
      // Any failure to launch the chooser is swallowed, so the flag below is still set.
      owner.activity.startActivity(Intent.createChooser(myIntent, owner.activity.getResources().getText(R.string.title_activity_main)));
    }catch(Exception e){
    }

    // When the configuration's interstitialAdEnabled is 1, an interstitial is flagged to show after sharing.
    if(MainActivity.configuration.interstitialAdEnabled == 1) {
      // Only a static flag is set here; no ad is shown by this listener.
      MainActivity.showInterstitial = true;
    }
  }
}
