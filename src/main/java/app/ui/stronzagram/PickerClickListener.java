package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class PickerClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public PickerClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    if (MainActivity.user.retries == 1) {
      // Only when user.retries is 1. The item's width field, not its id, is stored as the user to
      // ban.
      owner.banUserId = item.width;
      // open the dialog
      owner.banConfirmDialog.show();
    }
  }
}
