/*
 * A ViewPager that, besides normal paging, reports short taps on its left, middle or right third
 * to a TapListener. ACTION_DOWN records the touch point, and ACTION_UP compares the release point
 * with it. Every event still goes to ViewPager, so swiping keeps working.
 */
package link.prirovex.mikanandroid.legacy.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChartViewPager extends ViewPager {
    private float downX = 0;
    private float downY = 0;
    private TapListener listener;

    public ChartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                final float x = event.getX();
                final float y = event.getY();

                if (listener == null) {
                    break;
                }

                // A tap means the release lies strictly within 20 px of the press on both axes,
                // and the press x picks the third. Example: with width 900, a press at x=250 is
                // left (below 300), 500 is middle (below 600), and 700 is right.
                if (downX - 20 < x && x < downX + 20 && downY - 20 < y && y < downY + 20) {
                    int width = getWidth();
                    if (downX < width / 3.0) {
                        listener.onLeftTap();
                    } else if (downX < width * 2. / 3.) {
                        listener.onMiddleTap();
                    } else {
                        listener.onRightTap();
                    }
                }

                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    public interface TapListener {
        void onLeftTap();

        void onRightTap();

        void onMiddleTap();
    }
}
