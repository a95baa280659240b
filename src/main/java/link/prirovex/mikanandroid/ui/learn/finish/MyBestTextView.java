/*
 * Text view that chooses one of three finish-screen messages about the daily goal and the personal
 * best.
 */
package link.prirovex.mikanandroid.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import link.prirovex.mikanandroid.R;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

public class MyBestTextView extends TextView {
    public MyBestTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void showPersonalBest(Context context, int remainAmount, int currentAchieve, int personalBest) {
        // The checks run in order: any remaining amount comes first, then a result below the best.
        // A result equal to or above the best counts as updated. Example: remainAmount 0,
        // currentAchieve 30 and personalBest 30 show the updated message.
        if (remainAmount > 0) {
            setText(HtmlCompat.fromHtml(String.format(context.getString(R.string.html_learn_finish_remain_daily_goal), remainAmount), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else if (currentAchieve < personalBest) {
            setText(HtmlCompat.fromHtml(String.format(context.getString(R.string.html_learn_finish_personal_best_not_updated), personalBest), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            // This branch sets the resource text without HTML parsing and paints a background
            // colour. The other branches leave the background as it is.
            setText(R.string.html_learn_finish_personal_best_updated);
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
        }
    }
}
