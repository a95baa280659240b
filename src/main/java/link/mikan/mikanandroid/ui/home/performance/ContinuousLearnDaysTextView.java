/*
 * Shows the number of consecutive learning days as colored text. It fills a string-resource
 * pattern with a color-code resource and the day count, then parses the result as HTML.
 */
package link.mikan.mikanandroid.ui.home.performance;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class ContinuousLearnDaysTextView extends TextView {

    public ContinuousLearnDaysTextView(Context context) {
        super(context);
    }

    public ContinuousLearnDaysTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ContinuousLearnDaysTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Arguments reach the pattern as color code, then day count; a value of 0 is formatted like
     * any other number.
     */
    public void showContinuousLearnDays(Context context, int continuousLearnDays) {
        setText(Html.fromHtml(String.format(
                context.getString(R.string.text_label_performance_continuous_learn_days),
                context.getString(R.string.color_code_third_text),
                continuousLearnDays)));
    }
}
