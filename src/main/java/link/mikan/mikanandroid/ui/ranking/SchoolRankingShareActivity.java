/*
 * Shows a school's ranking card and lets the user share it. onCreate fills the school name,
 * student count, rank and total points from the serialized school passed in the intent. It then
 * requests this month's study data to fill the personal points. The share button builds a message
 * that depends on whether a school was passed, and the study-data subscription is disposed in
 * onDestroy.
 */
package link.mikan.mikanandroid.ui.ranking;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.perf.metrics.AppStartTrace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRankingSchoolsResponse;
import link.mikan.mikanandroid.utils.ShareUtils;
import app.util.Logger;
import link.mikan.mikanandroid.utils.helper.ActivityHelper;

public class SchoolRankingShareActivity extends AppCompatActivity {

    @BindView(R.id.school_name_text_view)
    TextView schoolNameTextView;

    @BindView(R.id.student_num_text_view)
    TextView studentNumTextView;

    @BindView(R.id.rank_text_view)
    SchoolRankingTextView rankingTextView;

    @BindView(R.id.total_word_count_text_view)
    SchoolRankingPointTextView totalPointTextView;

    @BindView(R.id.personal_word_count_text_view)
    SchoolRankingPointTextView personalPointTextView;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null when the intent has no "key_school" extra; both the labels and the share message branch
     * on it.
     */
    private PythonRankingSchoolsResponse.SchoolData schoolData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override here reports its time to AppStartTrace under this class's name
        // before calling super.
        AppStartTrace.setLauncherActivityOnCreateTime("link.mikan.mikanandroid.ui.ranking.SchoolRankingShareActivity"); // Firebase Performance Monitoring用
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_ranking_share);
        ButterKnife.bind(this);

        schoolData = (PythonRankingSchoolsResponse.SchoolData) getIntent().getSerializableExtra("key_school");
        // Without a school, these four labels keep whatever the layout gives them.
        if (schoolData != null) {
            schoolNameTextView.setText(schoolData.getSchool().getName());
            studentNumTextView.setText(String.format(getString(R.string.text_label_ranking_share_student_num), schoolData.getStudentCount()));
            rankingTextView.showRank(this, schoolData.getRank());
            totalPointTextView.showPoint(this, schoolData.getScore());
        }

        // The response's word count is only logged, and the personal label shows its score. Errors
        // are only printed, which leaves the personal label unchanged.
        disposables.add(PythonPrirovexServiceCreator.INSTANCE.getService(this).getMonthlyStudyData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
                Logger.INSTANCE.log("study word count = " + response.getWordCount());
                personalPointTextView.showPoint(this, response.getScore());
            }, Throwable::printStackTrace));
    }

    /**
     * The generated binding attaches share_button to this handler by id; the annotation itself
     * names no view.
     */
    @OnClick
    void onClickShareButton() {
        ActivityHelper.prepareForShare(this);

        final String shareMessage;
        // A known school gives a message with its name, its rank and the fixed address; otherwise
        // the message carries only the address. The same address is passed to ShareUtils along
        // with the share image.
        if (schoolData != null) {
            shareMessage = String.format(getString(R.string.share_message_school_ranking_million_registered), schoolData.getSchool().getName(), schoolData.getRank(), "http://app.example/vocab-championship-no2/");
        } else {
            shareMessage = String.format(getString(R.string.share_message_school_ranking_million_unregistered), "http://app.example/vocab-championship-no2/");
        }

        ShareUtils.share(this, shareMessage, "http://app.example/vocab-championship-no2/", ShareUtils.loadDrawable(this, R.drawable.img_ranking_school_share));
    }

    @OnClick
    void onClickBackButton() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy() stops the study-data callback from updating a label
        // after the activity is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("link.mikan.mikanandroid.ui.ranking.SchoolRankingShareActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("link.mikan.mikanandroid.ui.ranking.SchoolRankingShareActivity");
        super.onStart();
    }
}
