/*
 * Shows one of three messages about the daily goal and the personal best, chosen from the numbers
 * passed to setPersonalBest.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.prirovex.mikanandroid.R;

public class MyBestTextView extends TextView {

    public MyBestTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setPersonalBest(Context context, int remainingDailyGoal, int totalLearned, int personalBest) {
        // Order matters, since an unmet daily goal wins over the best check. For example, 3
        // remaining shows the goal text; goal 0 with 40 learned and a best of 50 shows that 50 was
        // not beaten; 50 learned against a best of 50 counts as updated and gets the primary
        // background.
        if (remainingDailyGoal > 0) {
            setText(String.format(context.getString(R.string.html_learn_finish_remain_daily_goal), remainingDailyGoal));
        } else if (totalLearned < personalBest) {
            setText(String.format(context.getString(R.string.html_learn_finish_personal_best_not_updated), personalBest));
        } else {
            setText(R.string.html_learn_finish_personal_best_updated);
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
        }
    }
}
