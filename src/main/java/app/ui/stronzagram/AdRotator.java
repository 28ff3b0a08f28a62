package app.ui.stronzagram;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Replaces the ad in holder.advLayout with the next of three stored ad views, cycling through
 * indices 0, 1, 2 and back to 0.
 */
public class AdRotator implements Runnable {
  public final StronzagramAdapter owner;
  public final StronzagramAdapter.ImageViewHolder holder;

  public AdRotator(StronzagramAdapter owner, StronzagramAdapter.ImageViewHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public void run() {
    // get the layout of the ad, so we can remove/add an ad
    LinearLayout advLayout = holder.advLayout;

    // Does nothing while adViews is null.
    if (owner.adViews != null) {
      try {

        // get the current ad
        Object advCurrentObj = (Object) owner.adViews.get(owner.adCount);

        // A ClassCastException thrown here is not caught; only OutOfMemoryError is swallowed
        // below.
        if (!(advCurrentObj instanceof c.b.b.a.a.i)) {
          throw new ClassCastException("Expected item at index " + owner.adCount + " to be a AdView");
        }
        // cast it to the right object
        ViewGroup advCurrent = (c.b.b.a.a.i) advCurrentObj;

        // this is the next ad
        Object advNextObj;

        // adViews must hold at least three entries, since index adCount+1 is read for adCount
        // values up to 1.
        if (owner.adCount < 2) {
          advNextObj = owner.adViews.get(owner.adCount + 1);
        } else {
          advNextObj = owner.adViews.get(0);
        }
        if (!(advNextObj instanceof c.b.b.a.a.i)) {
          throw new ClassCastException("Expected item at index " + owner.adCount + " to be a adView");
        }

        c.b.b.a.a.i advNext = (c.b.b.a.a.i) advNextObj;

        // remove the current ad from its parent
        if (advCurrent.getParent() != null) {
          ((ViewGroup) advCurrent.getParent()).removeView(advCurrent);
        }
        // add the next native ad
        advLayout.addView(advNext);

        // increment the counter, after index 2 return to 0
        if (owner.adCount < 2) {
          // The counter only advances after a swap that did not throw.
          owner.adCount++;
        } else {
          owner.adCount = 0;
        }

      } catch (OutOfMemoryError ignored) {

      }
    }
  }
}
