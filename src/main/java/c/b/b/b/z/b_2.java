/*
 * Animator listener that lends a drawable to a circular reveal widget as its overlay for the
 * length of one animation. The overlay is set when the animation starts and cleared when it ends.
 */
package c.b.b.b.z;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class b_2 extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealWidget;
    public final Drawable overlayDrawable;

    public b_2(FabTransformationBehavior behavior, CircularRevealWidget revealWidget, Drawable overlayDrawable) {
        this.revealWidget = revealWidget;
        this.overlayDrawable = overlayDrawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Passing null removes the overlay, so the drawable does not stay on the widget after the
        // animation.
        this.revealWidget.setCircularRevealOverlayDrawable(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.revealWidget.setCircularRevealOverlayDrawable(this.overlayDrawable);
    }
}
