/*
 * Shows a consecutive-correct count as colored text. It fills a string-resource pattern with a
 * color-code resource and the count, then parses the result as HTML.
 */
package link.mikan.mikanandroid.ui.home.performance;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class ContinuousCorrectCountTextView extends TextView {

    public ContinuousCorrectCountTextView(Context context) {
        super(context);
    }

    public ContinuousCorrectCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ContinuousCorrectCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The pattern receives the color code first and the count second, so its placeholders must
     * expect that order.
     */
    public void showContinuousCorrectCount(Context context, int continuousCorrectCount) {
        setText(Html.fromHtml(String.format(
                context.getString(R.string.text_label_performance_continuous_correct_count),
                context.getString(R.string.color_code_third_text),
                continuousCorrectCount)));
    }
}
