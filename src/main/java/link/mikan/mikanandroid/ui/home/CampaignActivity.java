/*
 * Shows a fundraising campaign screen with the learning total of all users, the user's own count
 * and a thank-you message, and lets the user tweet those numbers. The user's count comes from the
 * starting intent, while the overall total is fetched from the server in onCreate.
 * isBeforeDeadline is checked at each use to choose between the personal count with a running
 * message and the final donation message. The fetch's Disposable is kept in a field and disposed
 * in onDestroy.
 */
package link.mikan.mikanandroid.ui.home;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator;
import link.mikan.mikanandroid.utils.TwitterLauncher;
import link.mikan.mikanandroid.utils.ErrorHandler;

/**
 * キャンペーン画面
 */
public class CampaignActivity extends AppCompatActivity {

    @BindView(R.id.total_learned_text_view) TextView totalLearnedTextView;
    @BindView(R.id.personal_text_view) TextView personalTextView;
    @BindView(R.id.message_text_view) TextView messageTextView;

    /**
     * Stays 0 until a server response arrives, so a tweet or donation amount computed before then
     * uses 0.
     */
    private int totalLearnedCount;
    private int personalLearnedCount;
    private Disposable disposable;

    @OnClick(R.id.tweet_button)
    void onClickTweetButton() {
        TwitterLauncher.tweet(this, totalLearnedCount, personalLearnedCount, isBeforeDeadline());
    }

    @OnClick(R.id.close_button)
    void onClickCloseButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_for_fand_raising);
        ButterKnife.bind(this);

        // Until the server total arrives, the total is shown as dashes in the highlight colour.
        String temp = String.format("<B><big><font color=%s>---</font></big><small> 単語</small></B>", getString(R.string.color_code_third_text));
        totalLearnedTextView.setText(Html.fromHtml(temp));

        // An intent without this extra yields 0, which selects the encouragement message below
        // rather than the thank-you.
        personalLearnedCount = getIntent().getIntExtra("key_total_learned_count", 0);
        if (isBeforeDeadline()) {
            String personalText = String.format("<B><small>あなたの学習単語数は、</small><big><font color=%s>%d</font></big><small> 単語</small></B>", getString(R.string.color_code_third_text), personalLearnedCount);
            personalTextView.setText(Html.fromHtml(personalText));
            if (personalLearnedCount > 0) {
                messageTextView.setText("ありがとうございます。\n100単語につき1円の寄付をさせていただきます。");
            } else {
                messageTextView.setText("英語の勉強をして、熊本の支援をしよう！\n100単語につき1円の寄付をさせていただいてます。");
            }
        } else {
            personalTextView.setVisibility(View.GONE);
            // The donation is one yen per 100 words with integer division, for example 12345 words
            // gives 123. At this point totalLearnedCount is still 0, so 0 is shown until the
            // completion handler below rewrites the message.
            String message = String.format("<B><small>ありがとうございました。\n100単語につき1円の寄付をさせていただきますので、\n</small><big><font color=%s>%d</font></big><small> 円を熊本地震の地震被災者、被災地支援のために寄付いたします。</small></B>", getString(R.string.color_code_third_text), totalLearnedCount / 100);
            messageTextView.setText(Html.fromHtml(message));
        }

        disposable = PythonPrirovexServiceCreator.INSTANCE.getService(this)
                .getTotalLearnedCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    totalLearnedCount = response.getTotalLearnedCount();
                }, e -> ErrorHandler.handle(this, e), () -> {
                    String temp2 = String.format("<B><big><font color=%s>%d</font></big><small> 単語</small></B>", getString(R.string.color_code_third_text), totalLearnedCount);
                    totalLearnedTextView.setText(Html.fromHtml(temp2));
                    if (!isBeforeDeadline()) {
                        String message = String.format("<B><small>ありがとうございました。\n100単語につき1円の寄付をさせていただきますので、\n</small><big><font color=%s>%d</font></big><small> 円を熊本地震の地震被災者、被災地支援のために寄付いたします。</small></B>", getString(R.string.color_code_third_text), totalLearnedCount / 100);
                        messageTextView.setText(Html.fromHtml(message));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Compares the current time with a fixed date parsed with the default locale's date format; a
     * time on or before that date counts as before the deadline. If parsing fails, the stack trace
     * is printed and false is returned, so the screen behaves as if the campaign had ended.
     */
    private boolean isBeforeDeadline() {
        Date date = new Date();
        try {
            return date.compareTo(DateFormat.getDateInstance().parse("2016/05/01")) <= 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
