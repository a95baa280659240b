/*
 * Shows the session's swipe count as HTML-styled text: the resource template is formatted with a
 * colour code string and the count, then parsed in compact mode.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import link.prirovex.mikanandroid.R;

public class SwipeCountTextView extends TextView {
    public SwipeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setSwipeCount(Context context, int swipeCount) {
        setText(HtmlCompat.fromHtml(
                String.format(context.getString(R.string.html_learn_finish_personal_swipe_count),
                        context.getString(R.string.color_code_third_text),
                        swipeCount), HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
