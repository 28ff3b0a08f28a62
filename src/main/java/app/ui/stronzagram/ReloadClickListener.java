/*
 * Opens the adapter's reload dialog for an item, only when the current user's administrator flag
 * is 1, after storing the hash code of the item's url in the adapter's cacheImageId.
 */
package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class ReloadClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public ReloadClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    if (MainActivity.user.administrator == 1) {
      // set the id of the image
      owner.cacheImageId = item.url.hashCode();
      owner.reloadDialog.show();
    }
  }
}
