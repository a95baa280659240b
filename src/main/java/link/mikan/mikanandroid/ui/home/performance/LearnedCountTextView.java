/*
 * Shows how many word-content and test entries the given logs hold in total. showLearnedCount sums
 * the list sizes into learnedCount. It then hands lambdas to chained calls on f_2 that pick a log
 * dated yesterday, take its entry count and write an "updated" label with the count before
 * yesterday beside the total. If no text was written by then, a label with the total alone is
 * used.
 */
package link.mikan.mikanandroid.ui.home.performance;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import io.reactivex.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.local.log.WordLog;
import link.mikan.mikanandroid.utils.DateFormatUtils;

public class LearnedCountTextView extends AppCompatTextView {
    public LearnedCountTextView(Context context) {
        super(context);
    }

    public LearnedCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LearnedCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * This field is reset at the start of each call, so every call counts the given logs afresh.
     */
    int learnedCount = 0;

    public void showLearnedCount(Context context, List<WordLog> logList) {
        // 昨日の日付を取得
        final Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        final SimpleDateFormat sdf = DateFormatUtils.getDateFormat();


        learnedCount = 0;
        setText("");
        // Unlike the learning-time view, today's log is counted too; each log adds the sizes of
        // both its lists.
        for (WordLog log : logList) {
            learnedCount += log.getWordContentsList().size();
            learnedCount += log.getTestDataList().size();
        }

        f_2.a(logList)
                .a((Predicate<WordLog>) log -> sdf.format(yesterday.getTime()).equals(log.getDate()))
                .b(log -> log.getWordContentsList().size() + log.getTestDataList().size())
                .a(integer -> {
                    // With a total of 20 and 5 entries in yesterday's log, the label shows 15
                    // followed by the colored 20. A yesterday log with no entries still takes this
                    // branch and shows the same number twice.
                    setText(Html.fromHtml(
                            String.format(
                                    context.getString(R.string.text_label_performance_learned_count_updated),
                                    learnedCount - integer,
                                    context.getString(R.string.color_code_third_text),
                                    learnedCount
                            )));
                }, (Consumer<Throwable>) Throwable::printStackTrace);

        // This check relies on the setText("") above; without that reset, a label left from an
        // earlier call would suppress the fallback.
        if (getText().length() == 0) {
            setText(Html.fromHtml(
                    String.format(
                            context.getString(R.string.text_label_performance_learned_count_not_updated),
                            context.getString(R.string.color_code_third_text),
                            learnedCount
                    )));
        }
    }
}
