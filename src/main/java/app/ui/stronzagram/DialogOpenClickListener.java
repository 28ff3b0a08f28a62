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
    // The dialog opens for administrators (retries 1) or for the item's author (user id cacheDays
    // equals the item's UserID, held in width). Otherwise the tap does nothing.
    if(MainActivity.user.retries == 1) {
      owner.deleteImageId = item.id;
      owner.deleteDialog.show();
    }else if(MainActivity.user.cacheDays == item.width){
      owner.deleteImageId = item.id;
      owner.deleteDialog.show();
    }

  }
}
