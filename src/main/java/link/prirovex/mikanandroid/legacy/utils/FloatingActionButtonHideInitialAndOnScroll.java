/*
 * Coordinator behavior that keeps a floating action button slid below its place and moves it with
 * vertical scrolling. Each layout pass pushes the button down by its height plus its bottom
 * margin. A nested scroll that consumes a positive distance repeats that slide. One that consumes
 * a negative distance animates the button back to translation 0. Only scrolls whose axes are
 * exactly vertical are accepted, so other scrolls never reach onNestedScroll.
 */
package link.prirovex.mikanandroid.legacy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * スクロールを始めた時に隠す
 */
public class FloatingActionButtonHideInitialAndOnScroll extends FloatingActionButton.Behavior {

    /**
     * This constructor signature is what CoordinatorLayout needs to create the behavior by
     * reflection when it is named in a layout attribute. It keeps no state.
     */
    public FloatingActionButtonHideInitialAndOnScroll(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent,
                     FloatingActionButton child,
                     int layoutDirection) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        // Example: a button 56 px tall with a 16 px bottom margin is translated 72 px down. When
        // the button is laid out against the parent's bottom edge with that margin, this puts it
        // just past that edge. Because this runs on every layout pass, the button starts out
        // hidden.
        int bottomMargin = layoutParams.bottomMargin;
        child.animate()
                .translationY(child.getHeight() + bottomMargin)
                .setInterpolator(new LinearInterpolator())
                .start();

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton child,
                               View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed,
                               int type,
                               int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Positive dyConsumed means the scrolling child moved its content toward the end. The
        // button then slides out the same way as in onLayoutChild.
        if (dyConsumed > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            int bottomMargin = layoutParams.bottomMargin;
            child.animate()
                    .translationY(child.getHeight() + bottomMargin)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        } else if (dyConsumed < 0) {

            // Scrolling back toward the start returns the button to its laid-out place. A
            // dyConsumed of zero starts no new animation.
            child.animate()
                    .translationY(0)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
