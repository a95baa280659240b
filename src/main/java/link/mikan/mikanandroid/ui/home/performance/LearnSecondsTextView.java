/*
 * Shows total learning time in minutes and seconds, summed over every log not dated today.
 * showLearnSeconds adds those seconds into the learnSeconds field. It then hands lambdas to
 * chained calls on f_2 that pick a log dated yesterday, sum its seconds and write an "updated"
 * label showing the earlier time beside the total. If the text is still empty once those calls
 * return, a label with the total alone is written.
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
import link.mikan.mikanandroid.data.local.log.TestData;
import link.mikan.mikanandroid.data.local.log.WordContents;
import link.mikan.mikanandroid.data.local.log.WordLog;
import link.mikan.mikanandroid.utils.DateFormatUtils;

public class LearnSecondsTextView extends AppCompatTextView {

    public LearnSecondsTextView(Context context) {
        super(context);
    }

    public LearnSecondsTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LearnSecondsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is a field, not a local, so the callback below can read it. It is reset at the start
     * of each call to showLearnSeconds.
     */
    float learnSeconds = 0;

    public void showLearnSeconds(Context context, List<WordLog> wordLogList) {
        // Both resets matter. Without the first, the field would keep growing across calls;
        // without the second, the final empty-text check could not tell whether a label was
        // already written during this call.
        learnSeconds = 0;
        setText("");
        // 今日と昨日の日付
        final Calendar today = Calendar.getInstance();
        final Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        final SimpleDateFormat sdf = DateFormatUtils.getDateFormat();

        // 今日以外の学習時間を合計
        for (WordLog wordLog : wordLogList) {
            // Dates are compared as strings made by the same formatter, so a log whose date
            // matches today's string is left out of the total.
            if (!sdf.format(today.getTime()).equals(wordLog.getDate())) {

                for (Object wordContents : wordLog.getWordContentsList()) {
                    learnSeconds += ((WordContents) wordContents).getLearnSeconds();
                }

                for (Object testData : wordLog.getTestDataList()) {
                    learnSeconds += ((TestData) testData).getLearnSeconds();
                }
            }
        }

        f_2.a(wordLogList)
                .a((Predicate<WordLog>) log -> sdf.format(yesterday.getTime()).equals(log.getDate()))
                .b(log -> {
                    // Sums yesterday's seconds the same way as the loop above and truncates to
                    // int; for example, 90.7 seconds becomes 90.
                    float seconds = 0;

                    for (Object wordContents : log.getWordContentsList()) {
                        seconds += ((WordContents) wordContents).getLearnSeconds();
                    }

                    for (Object testData : log.getTestDataList()) {
                        seconds += ((TestData) testData).getLearnSeconds();
                    }

                    return (int) seconds;
                })
                .a(secondsToUpdated -> {
                    // Total minus yesterday gives the time studied before yesterday. With 200 s
                    // two days ago, 90 s yesterday and 50 s today, learnSeconds is 290 and
                    // updatedTime is 200.
                    int updatedTime = (int) (learnSeconds - secondsToUpdated);

                    // A positive sum for yesterday selects the updated label; in the example it
                    // shows 3 min 20 s, then 4 min 50 s, since 290 / 60 = 4 and 290 % 60 = 50. A
                    // zero sum uses the total-only label.
                    setText(Html.fromHtml(
                            secondsToUpdated > 0 ?
                                    String.format(
                                        context.getString(R.string.text_label_performance_learn_time_updated),
                                        updatedTime / 60,
                                        updatedTime % 60,
                                        context.getString(R.string.color_code_third_text),
                                        ((int) learnSeconds) / 60,
                                        context.getString(R.string.color_code_third_text),
                                        ((int) learnSeconds) % 60) :
                                    String.format(
                                            context.getString(R.string.text_label_performance_learn_time_not_updated),
                                            context.getString(R.string.color_code_third_text),
                                            ((int) learnSeconds) / 60,
                                            context.getString(R.string.color_code_third_text),
                                            ((int) learnSeconds) % 60)
                    ));

                }, (Consumer<Throwable>) Throwable::printStackTrace);

        // The text is still empty here only if the consumer above wrote nothing before the chained
        // calls returned; the total-only label is then shown.
        if (getText().length() == 0) {
            setText(Html.fromHtml(String.format(
                    context.getString(R.string.text_label_performance_learn_time_not_updated),
                    context.getString(R.string.color_code_third_text),
                    ((int) learnSeconds) / 60,
                    context.getString(R.string.color_code_third_text),
                    ((int) learnSeconds) % 60)));
        }

    }
}
