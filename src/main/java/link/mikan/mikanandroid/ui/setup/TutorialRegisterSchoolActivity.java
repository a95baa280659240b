/*
 * Tutorial screen where the user can open a detail page, pick a prefecture to register a school,
 * or skip to the home screen. On each resume, a user whom AccountManager already reports as
 * registered is sent home and this screen is finished, and this includes a return from the
 * prefecture screen.
 */
package link.mikan.mikanandroid.ui.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.perf.metrics.AppStartTrace;

import link.mikan.mikanandroid.R;
import account.AccountManager;
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity;
import link.mikan.mikanandroid.ui.home.DrawerActivity;
import common.UrlOpener;

public class TutorialRegisterSchoolActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, TutorialRegisterSchoolActivity.class);
    }

    @OnClick(R.id.detail_button)
    void onClickDetail() {
        (new UrlOpener("http://vocab.example/vocab-championship-no2/")).open(this);
    }

    @OnClick(R.id.register_button)
    void onClickRegisterSchool() {
        // This screen stays on the back stack, so coming back lands here and onResume decides
        // whether to move on.
        startActivity(SelectPrefectureActivity.createIntent(this));
    }

    @OnClick(R.id.skip_button)
    void onClickSkip() {
        startActivity(DrawerActivity.newIntent(this));
        // Finishing keeps Back on the home screen from leading back to the tutorial.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppStartTrace.setLauncherActivityOnCreateTime("link.mikan.mikanandroid.ui.setup.TutorialRegisterSchoolActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_school);
        // Binding must follow setContentView, since the click targets are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {

        AppStartTrace.setLauncherActivityOnResumeTime("link.mikan.mikanandroid.ui.setup.TutorialRegisterSchoolActivity");
        super.onResume();

        // 登録済みならホームへ
        if (AccountManager.instance().isRegistered(this)) {
            startActivity(DrawerActivity.newIntent(this));
            finish();
        }
    }

    @Override
    protected void onStart() {

        AppStartTrace.setLauncherActivityOnStartTime("link.mikan.mikanandroid.ui.setup.TutorialRegisterSchoolActivity");
        super.onStart();
    }
}
