/*
 * Text view that shows the cumulative learned count on the finish screen, with a different message
 * when totalLearned exceeds learnFinished.
 */
package link.prirovex.mikanandroid.ui.learn.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import link.prirovex.mikanandroid.R;

public class TotalLearnedTextView extends TextView {
  public TotalLearnedTextView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  /**
   * 累積学習数表示
   */
  public void showTotalLearned(Context context, int totalLearned, int learnFinished) {
    String desc;
    // A total above learnFinished picks the updated message, which receives learnFinished and then
    // totalLearned (for example 120 then 135). An equal or smaller total uses the other message,
    // with the total only.
    if (totalLearned > learnFinished) {
      desc = String.format(context.getString(R.string.html_learn_finish_learned_count_updated), learnFinished, totalLearned);
    } else {
      desc = String.format(context.getString(R.string.html_learn_finish_learned_count_not_updated), totalLearned);
    }
    this.setText(HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_COMPACT));
  }
}
