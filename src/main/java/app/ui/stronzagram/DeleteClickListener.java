/*
 * Records the tapped image on the adapter and opens its delete dialog.
 */
package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class DeleteClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public DeleteClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    // The dialog opens when user.administrator is 1, or when user.userId equals the item's userId
    // field. Otherwise the tap does nothing.
    if(MainActivity.user.administrator == 1) {
      // Stored before show so the dialog acts on this item; both branches do the same work, and a
      // later tap overwrites the id.
      owner.deleteImageId = item.id;
      owner.deleteDialog.show();
    }else if(MainActivity.user.userId == item.userId){
      owner.deleteImageId = item.id;
      owner.deleteDialog.show();
    }

  }
}
