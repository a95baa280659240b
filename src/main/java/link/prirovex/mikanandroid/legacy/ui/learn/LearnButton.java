/*
 * A button that shrinks to 80% around its centre while pressed and grows back on release or
 * cancel, each in a 100 ms scale animation. It also passes every raw touch event to an optional
 * listener before its own handling.
 */
package link.prirovex.mikanandroid.legacy.ui.learn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

public class LearnButton extends Button {
    public LearnButton(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public LearnButton(final Context context, AttributeSet set, int styleAttr) {
        super(context, set, styleAttr);


    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    private TouchListener listener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, moves included, and cannot consume it; the handling below
        // runs regardless.
        if(listener != null){
            listener.onTouch(event);
        }

        switch (event.getAction()) {
            // A new press starts from full size even if a release animation is still running,
            // since startAnimation replaces the current animation.
            case MotionEvent.ACTION_DOWN:
                // タッチされた時の処理
                ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                // Fill-after keeps the 0.8 scale once the 100 ms animation ends, so the button
                // stays shrunk until ACTION_UP or ACTION_CANCEL scales it back.
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // タッチが終わった時の処理
                ScaleAnimation animation2 = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation2.setDuration(100);
                animation2.setFillAfter(true);
                startAnimation(animation2);
                break;
        }
        // Returning the superclass result keeps the usual pressed state and click dispatch working
        // alongside the animation.
        return super.onTouchEvent(event);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;

    }
}
