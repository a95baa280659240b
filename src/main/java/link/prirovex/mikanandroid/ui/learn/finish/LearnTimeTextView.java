/*
 * Text view that shows the learning time on the finish screen, as HTML built from a string
 * resource.
 */
package link.prirovex.mikanandroid.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import link.prirovex.mikanandroid.R;

public class LearnTimeTextView extends TextView {
    public LearnTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void showLearnTime(Context context, double learnTimeSeconds) {
        // The format string gets the colour-code string as its first argument and the seconds, as
        // a double, as its second. Its placeholders must match that order and those types, or
        // String.format throws.
        CharSequence learnFinishText = HtmlCompat.fromHtml(
                String.format(
                        context.getString(R.string.html_learn_finish_learn_time),
                        context.getString(R.string.color_code_third_text),
                        learnTimeSeconds),
                63
        );
        this.setText(learnFinishText);
    }
}
