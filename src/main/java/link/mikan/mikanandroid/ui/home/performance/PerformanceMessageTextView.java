/*
 * Builds a three-line encouragement message and shows it. The lines depend on the total number of
 * learned entries in the given logs and on the consecutive-day and consecutive-correct counts read
 * from UserDataManager, with one fixed line picked per measure by threshold.
 */
package link.mikan.mikanandroid.ui.home.performance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import link.mikan.mikanandroid.data.local.UserDataManager;
import link.mikan.mikanandroid.data.local.log.WordLog;

public class PerformanceMessageTextView extends TextView {

    public PerformanceMessageTextView(Context context) {
        super(context, null);
    }

    public PerformanceMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PerformanceMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showPerformanceMessage(Context context, List<WordLog> wordLogs) {
        int count = 0;
        // Each log contributes the sizes of both of its lists, the same total that
        // LearnedCountTextView shows.
        for (WordLog log : wordLogs) {
            count += log.getWordContentsList().size();
            count += log.getTestDataList().size();
        }

        UserDataManager accountManager = UserDataManager.getInstance();
        int continuousLearnDays = accountManager.getContinuousLearnDays(context);
        int continuousCorrectCount = accountManager.getContinuousCorrectCount(context);

        String message = "";

        // Each band includes its lower bound: 99 entries gives the first line, 100 the second, 300
        // the third, and 1000 or more the last.
        if (count < 100) {
            message += "学習単語数100単語目指して頑張って!!\n";
        } else if (count < 300) {
            message += "学習単語数、いい調子!もう3桁!\n";
        } else if (count < 1000) {
            message += "学習単語数1000単語へ一直線!!\n";
        } else {
            message += "学習単語数1000単語超えてる!素晴らしい!!!\n";
        }


        // A day count of zero or below takes the first line; for example, 7 days falls in the 7 to
        // 13 band.
        if (continuousLearnDays < 1) {
            message += "千里の道も一歩から。コツコツコツコツ。\n";
        } else if (continuousLearnDays < 3) {
            message += "大きな1歩を踏み出してるね!3日坊主を脱出しよう!\n";
        } else if (continuousLearnDays < 7) {
            message += "3日坊主脱出!!もっとここから。\n";
        } else if (continuousLearnDays < 14) {
            message += "1週間続いたね!いいかんじ!\n";
        } else if (continuousLearnDays < 30) {
            message += "半月続いてるよ、すごすぎる...!\n";
        } else {
            message += "1ヶ月以上も...努力の天才!\n";
        }

        // Every line ends with a newline, so the message ends with one too; for example, 60
        // correct answers selects the 50 to 149 line.
        if (continuousCorrectCount < 50) {
            message += "連続正解も追求しよう!\n";
        } else if (continuousCorrectCount < 150) {
            message += "連続正解50問超えとは、なかなかやるね!\n";
        } else if (continuousCorrectCount < 500) {
            message += "間違えないね、集中力素晴らしい!\n";
        } else {
            message += "連続正解500問以上連続...!!!誰にも追いつかれないね!!\n";
        }

        setText(message);
    }
}
