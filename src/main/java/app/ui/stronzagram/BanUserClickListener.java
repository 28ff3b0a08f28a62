/*
 * Admin-only tap handler: it records the tapped post's owner on the adapter and opens the ban
 * confirmation, so banUserId holds the last owner tapped.
 */
package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class BanUserClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public BanUserClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    if (MainActivity.user.administrator == 1) {
      // Only when user.administrator is 1. The item's userId field, not its id, is stored as the user to
      // ban.
      owner.banUserId = item.userId;
      // open the dialog
      owner.banConfirmDialog.show();
    }
  }
}
