/*
 * A CoordinatorLayout behavior for a FloatingActionButton that shifts the button below its resting
 * place after each layout, then slides it in or out as vertical nested scrolling goes on. A layout
 * pass hides it, and so does a scroll that consumes downward distance. A scroll that consumes
 * upward distance brings it back to translation zero.
 */
package link.prirovex.mikanandroid.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionButtonHideInitialAndOnScroll extends FloatingActionButton.Behavior {

  public FloatingActionButtonHideInitialAndOnScroll(Context context, AttributeSet attrs) {
    super();
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, FloatingActionButton fab, int layoutDirection) {
    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
    int fabBottomMargin = lp.bottomMargin;
    boolean handled = super.onLayoutChild(parent, fab, layoutDirection);
    // The hidden distance is the button's height plus its bottom margin: for example, a button 56
    // px tall with a 16 px margin moves 72 px down.
    fab.animate().translationY(fab.getHeight() + fabBottomMargin).setInterpolator(new LinearInterpolator()).start();
    return handled;
  }

  @Override
  public boolean onStartNestedScroll(
      CoordinatorLayout coordinatorLayout
      , FloatingActionButton child
      , View directTargetChild
      , View target
      , int axes
      , int type
  ) {
    // Because this is an equality test, only a purely vertical scroll is tracked; a scroll flagged
    // with both axes returns false and gets no onNestedScroll calls.
    return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }

  @Override
  public void onNestedScroll(
      CoordinatorLayout coordinatorLayout
      , FloatingActionButton fab
      , View target
      , int dxConsumed
      , int dyConsumed
      , int dxUnconsumed
      , int dyUnconsumed
      , int type
      , int[] consumed
  ) {
    super.onNestedScroll(
        coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed
    );

    // A zero dyConsumed matches neither branch, so the button keeps its current position.
    if (dyConsumed > 0) {
      CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
      int fabBottomMargin = lp.bottomMargin;
      fab.animate().translationY(fab.getHeight() + fabBottomMargin).setInterpolator(new LinearInterpolator()).start();
    } else if (dyConsumed < 0) {
      fab.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
    }
  }
}
