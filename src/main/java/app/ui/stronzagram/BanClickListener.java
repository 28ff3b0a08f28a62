package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

import it.welbetor.shittagram.activity.MainActivity;

public class BanClickListener implements View.OnClickListener {

  public final StronzagramAdapter owner;
  public final Item item;
  public final StronzagramAdapter.ImageViewHolder holder;

  public BanClickListener(StronzagramAdapter owner, Item item, StronzagramAdapter.ImageViewHolder holder) {
    this.owner = owner;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {

    if (MainActivity.user.administrator == 1) {
      // setting which is the stronzagram we are comment
      owner.verifyImageId = item.id;

      // Spinner position 0 means no reason was chosen. The user is warned and no dialog opens.
      owner.banMotivationId = holder.banSpinner.getSelectedItemPosition();

      if (owner.banMotivationId == 0) {
        owner.messageHelper.show(owner.activity, "PRIMA DI BANNARE LO STRONZAGRAM DEVI SCEGLIERE UNA MOTIVAZIONE!", true);
      } else {

        // This uses the same verifyDialog as VerifyClickListener, where verifyBanType 1 marks
        // publishing; 0 here marks a ban.
        owner.verifyBanType = 0;
        // we set the text of the dialog that popup
        String banMessage = "Sei sicuro di bannare questo stronzagram? motivazione: " + holder.banSpinner.getSelectedItem();
        owner.verifyDialog.setMessage(banMessage);
        // open the dialog
        owner.verifyDialog.show();

      }
    }
  }
}
