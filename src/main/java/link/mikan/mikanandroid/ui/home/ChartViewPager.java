/*
 * A ViewPager that also turns a short tap into a left, center or right click for a listener. The
 * press position is stored on ACTION_DOWN. On ACTION_UP the release is checked against it. Every
 * event is still passed to ViewPager, so swiping keeps working.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChartViewPager extends ViewPager {

    /**
     * Callbacks for a tap in the left, middle or right third of the view's width.
     */
    public interface OnRegionClickListener {
        void onLeftClick();
        void onRightClick();
        void onCenterClick();
    }

    /**
     * Null means taps are ignored; setListener may replace it at any time.
     */
    private OnRegionClickListener listener;

    private float touchDownX = 0;
    private float touchDownY = 0;

    public ChartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // "just a click" 判定用
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            {
                float x = ev.getX();
                float y = ev.getY();
                // It counts as a tap only if the release is less than 20 px from the press on both
                // axes. The check is strict, so 19 px away counts and 20 px does not.
                if (listener != null &&
                        touchDownX - 20 < x && x < touchDownX + 20 &&
                        touchDownY - 20 < y && y < touchDownY + 20) {

                    int width = getWidth();
                    // The region is chosen from the press point, not the release point. With width
                    // 900, presses below x 300 go left, those from 300 up to 600 go center, and
                    // the rest go right.
                    if (touchDownX < width / 3.0) {
                        listener.onLeftClick();
                    } else if (touchDownX < width * 2 / 3.0) {
                        listener.onCenterClick();
                    } else {
                        listener.onRightClick();
                    }
                }
                break;
            }
        }

        // ViewPager still gets every event, including taps.
        return super.onTouchEvent(ev);
    }

    public void setListener(OnRegionClickListener listener) {
        this.listener = listener;
    }
}
