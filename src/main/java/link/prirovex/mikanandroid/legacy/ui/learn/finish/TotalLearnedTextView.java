/*
 * Shows the total number of learned words using one of two templates, depending on whether the
 * total grew during the session.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import link.prirovex.mikanandroid.R;

public class TotalLearnedTextView extends TextView {

    public TotalLearnedTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setTotalLearned(Context context, int totalLearned, int previousTotalLearned) {
        // Only a strict increase uses the updated template with both numbers, e.g. 10 then 12; an
        // equal or lower total shows the current total alone.
        String html = totalLearned > previousTotalLearned ?
                String.format(context.getString(R.string.html_learn_finish_learned_count_updated), previousTotalLearned, totalLearned)
                : String.format(context.getString(R.string.html_learn_finish_learned_count_not_updated), totalLearned);
        setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
