package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class RatingClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public RatingClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    if (MainActivity.user.retries == 1) {
      // set the id of the image
      owner.cacheImageId = item.url.hashCode();
      owner.reloadDialog.show();
    }
  }
}
