/*
 * Reorders the inflated children so the SwipeDeck child is drawn after, and so over, every
 * sibling. Child clipping is turned off so dragged cards can leave this layout's bounds.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeFrameLayout extends FrameLayout {
    public SwipeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        View swipeContainer = null;
        List<View> views = new ArrayList<>();
        // Non-SwipeDeck children keep their original order and their own layout params when
        // re-added below; only the last SwipeDeck found is held aside.
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof SwipeDeck) {
                swipeContainer = getChildAt(i);
            }
            else {
                views.add(getChildAt(i));
            }
        }

        removeAllViews();
        removeAllViewsInLayout();

        for (View view : views) {
            addViewInLayout(view, -1, view.getLayoutParams(), true);
        }

        // the swipecontainer is added last so it draws over other layouts
        if (swipeContainer != null) {
            addViewInLayout(swipeContainer, -1, swipeContainer.getLayoutParams(), true);
        }

        // A fresh layout and draw apply the new child order.
        invalidate();
        requestLayout();
    }

}
