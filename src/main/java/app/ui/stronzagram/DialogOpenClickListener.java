package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class DialogOpenClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public DialogOpenClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    // The dialog opens when user.retries is 1, or when user.cacheDays equals the item's width
    // field. Otherwise the tap does nothing.
    if(MainActivity.user.retries == 1) {
      owner.deleteImageId = item.id;
      owner.deleteDialog.show();
    }else if(MainActivity.user.cacheDays == item.width){
      owner.deleteImageId = item.id;
      owner.deleteDialog.show();
    }

  }
}
