/*
 * Click handler tied to one item of the adapter; it passes that item to the adapter's report
 * dialog only through the shared reportImageId field, which is set before the dialog is shown.
 */
package app.ui.stronzagram;

import android.view.View;

import app.cache.Item;

public class ReportClickListener implements View.OnClickListener{

  public final StronzagramAdapter owner;
  public final Item item;

  public ReportClickListener(StronzagramAdapter owner, Item item){
    this.owner = owner;
    this.item = item;
  }

  /**
   * Unlike the other listeners, there is no user.administrator check, so any user can open this dialog.
   */
  @Override
  public void onClick(View view) {
    // store the id of the image for the dialog
    owner.reportImageId = item.id; 
    // open the dialog
    owner.reportDialog.show();
  }
}
