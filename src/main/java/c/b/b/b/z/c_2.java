/*
 * Animator listener that, when an animation ends, sets the reveal widget's radius to
 * Float.MAX_VALUE and writes the info back through setRevealInfo so the change takes effect.
 */
package c.b.b.b.z;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class c_2 extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealWidget;

    public c_2(FabTransformationBehavior behavior, CircularRevealWidget revealWidget) {
        this.revealWidget = revealWidget;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CircularRevealWidget.RevealInfo revealInfo = this.revealWidget.getRevealInfo();
        // Float.MAX_VALUE is the library's invalid-radius value, which stops the reveal from
        // clipping.
        revealInfo.radius = Float.MAX_VALUE;
        this.revealWidget.setRevealInfo(revealInfo);
    }
}
