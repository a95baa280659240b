/*
 * Shows the rank the user has just reached in the current word category, with share and close
 * buttons. onCreate looks the rank up in Realm to choose between a message with the rank's display
 * name and one with the plain rank number, then tells WordDetailNavigator that the screen was
 * shown. Every finish, including the one from the close button, goes through the overridden
 * finish. It may first show a dialog recommending school registration, and it logs whether that
 * dialog was shown, accepted or declined.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.realm.Realm;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.mikan.mikanandroid.data.local.WordCategory;
import link.mikan.mikanandroid.data.local.realm.AchievementRank;
import link.mikan.mikanandroid.data.local.realm.AchievementRankEntry;
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity;
import link.mikan.mikanandroid.utils.ShareUtils;
import link.mikan.mikanandroid.utils.DateFormatUtils;
import link.mikan.mikanandroid.utils.WordDetailNavigator;
import link.mikan.mikanandroid.utils.analytics.ActivityHelper;

/**
 * 到達ランク
 */
public class AchievementRankActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AchievementRankActivity.class);
    }

    @BindView(R.id.message_text_view) TextView messageTextView;

    @OnClick(R.id.share_button)
    void onClickShareButton() {
        ShareUtils.shareAchievementRank(this);
    }

    @OnClick(R.id.close_button)
    void onClickCloseButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_rank);
        ButterKnife.bind(this);

        UserManager accountManager = UserManager.getInstance();
        WordCategory category = accountManager.getCurrentCategory(this);
        int rankId = accountManager.getCurrentRankId(this);
        Realm realm = Realm.getDefaultInstance();
        // The query matches both the category id and the rank id and takes the first hit. With no
        // match the entry is null and the message with the numeric rankId below is used instead.
        AchievementRankEntry entry = (AchievementRankEntry) realm.where(AchievementRank.class).equalTo("category.id", category.getId()).equalTo("rankId", rankId).findFirst();
        if (entry != null) {
            messageTextView.setText(String.format(getString(R.string.text_label_achievement_rank_message_with_display_name), category.getDisplayName(), entry.getDisplayName()));
        } else {
            messageTextView.setText(String.format(getString(R.string.text_label_achievement_rank_message), category.getDisplayName(), rankId));
        }
        // The Realm instance is closed only after the entry's display name has been read, because
        // Realm objects can't be read once their instance is closed.
        realm.close();

        WordDetailNavigator.getInstance().onAchievementRankShown(this);
    }

    /**
     * Both dialog buttons call super.finish rather than finish, so closing after the prompt does
     * not run this check again and show the dialog a second time. When no prompt is needed, the
     * activity closes at once.
     */
    @Override
    public void finish() {
        UserManager accountManager = UserManager.getInstance();
        // 学校未登録なら閉じる前に学校登録を勧める
        if (!accountManager.isSchoolRegistered(this) && DateFormatUtils.shouldRecommendSchoolRegistration(this)) {
            ActivityHelper.logRecommendSchoolShown(this, accountManager.getCurrentCategory(this).getName(), accountManager.getCurrentRankId(this));
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_recommend_register_school)
                    .setMessage(R.string.alert_message_recommend_register_school)
                    .setPositiveButton(R.string.alert_positive_recommend_register_school, (di, i) -> {
                        ActivityHelper.logRecommendSchoolAccepted(this, accountManager.getCurrentCategory(this).getName(), accountManager.getCurrentRankId(this));
                        // Registration starts with prefecture selection, and this rank screen
                        // closes behind the newly opened one.
                        startActivity(SelectPrefectureActivity.createIntent(this));
                        super.finish();
                    })
                    .setNegativeButton(R.string.alert_negative_recommend_register_school, (di, i) -> {
                        ActivityHelper.logRecommendSchoolDeclined(this, accountManager.getCurrentCategory(this).getName(), accountManager.getCurrentRankId(this));
                        super.finish();
                    })
                    .show();
        } else {
            super.finish();
        }
    }
}
