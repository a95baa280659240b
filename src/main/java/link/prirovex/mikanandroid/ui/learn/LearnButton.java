/*
 * Button that passes each touch event it receives to an optional listener and adds a press
 * animation. On press it shrinks around its centre. On release or cancel it grows back to full
 * size. The event then goes on to the normal Button handling, so clicks still work as usual.
 */
package link.prirovex.mikanandroid.ui.learn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

public class LearnButton extends Button {
    /**
     * Stays null until setListener is called. While it is null, touches are only animated.
     */
    private TouchListener listener;

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public LearnButton(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, not the framework's default button style attribute.
        this(context, attrs, 0);
    }

    public LearnButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees the event before any animation starts and before super handles it. It
        // cannot consume the event: its method returns void, and super's result is always
        // returned.
        if (listener != null) {
            listener.onTouch(event);
        }
        Animation animation;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks the button to 80% around its centre over 100 ms. Because of fillAfter it
                // stays shrunk until ACTION_UP or ACTION_CANCEL scales it back.
                animation = new ScaleAnimation(
                        1.0f, 0.8f, 1.0f, 0.8f
                        , Animation.RELATIVE_TO_SELF, 0.5f
                        , Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL share this branch, so the button also grows back
                // when a press is cancelled. Moves and other actions start no animation.
                animation = new ScaleAnimation(
                        0.8f, 1.0f, 0.8f, 1.0f
                        , Animation.RELATIVE_TO_SELF, 0.5f
                        , Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
        }
        return super.onTouchEvent(event);
    }
}
