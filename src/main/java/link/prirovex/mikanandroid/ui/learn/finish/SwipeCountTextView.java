/*
 * Text view that shows the swipe count on the learn finish screen, formatted into an HTML string
 * resource.
 */
package link.prirovex.mikanandroid.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import link.prirovex.mikanandroid.R;

public class SwipeCountTextView extends TextView {
    public SwipeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * スワイプ数表示
     */
    public void showSwipeCount(Context context, int swipeCount) {
        // The colour-code string fills the first placeholder and the integer count the second. The
        // result goes through the same flag-63 HTML conversion as the learn-time view.
        CharSequence learnFinishText = HtmlCompat.fromHtml(String.format(context.getString(R.string.html_learn_finish_personal_swipe_count),
                context.getString(R.string.color_code_third_text), swipeCount), 63);

        this.setText(learnFinishText);
    }
}
