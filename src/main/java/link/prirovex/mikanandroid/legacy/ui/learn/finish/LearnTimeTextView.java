/*
 * Shows the session's learning time as styled text: the format string receives a colour code from
 * resources and the seconds value, and the result is parsed as HTML in compact mode.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import link.prirovex.mikanandroid.R;

public class LearnTimeTextView extends TextView {

    public LearnTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The seconds are passed as a double, so the placeholder in the format string decides the
     * displayed precision.
     */
    public void setLearnTime(Context context, double learnTimeSeconds) {
        setText(HtmlCompat.fromHtml(
                String.format(context.getString(R.string.html_learn_finish_learn_time),
                        context.getString(R.string.color_code_third_text),
                        learnTimeSeconds
                ), HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
