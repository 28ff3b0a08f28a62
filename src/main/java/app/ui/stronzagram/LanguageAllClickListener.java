/*
 * Admin-only tap handler that stores the item's id as the adapter's langImageId and opens
 * langAllDialog; a later tap overwrites the id.
 */
package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class LanguageAllClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  /**
   * item is fixed at construction, unlike listeners that read the holder when tapped.
   */
  public LanguageAllClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    // Only when user.administrator is 1. langImageId is stored before the dialog is shown, so it refers
    // to this item once the dialog is open.
    if (MainActivity.user.administrator == 1) {

      // set the id with the image
      owner.langImageId = item.id;

      // questo fa partire il dialog...
      owner.langAllDialog.show();
    }
  }
}
