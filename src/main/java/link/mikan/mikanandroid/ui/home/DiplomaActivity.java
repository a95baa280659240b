/*
 * Shows a diploma with the user's nickname and the display name of the current word category, with
 * share and close buttons. onCreate fills both texts from UserManager and tells
 * WordDetailNavigator that the diploma was shown. Sharing reads the current category again at tap
 * time and passes its display name and code.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.mikan.mikanandroid.data.local.WordCategory;
import link.mikan.mikanandroid.utils.ShareUtils;
import link.mikan.mikanandroid.utils.WordDetailNavigator;

/**
 * 卒業証書
 */
public class DiplomaActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DiplomaActivity.class);
    }

    @BindView(R.id.nickname_text_view) TextView nicknameTextView;
    @BindView(R.id.message_text_view) TextView messageTextView;

    /**
     * Set in onCreate. The share handler relies on it, which works because clicks can only arrive
     * after the layout has been bound there.
     */
    private UserManager userData;

    @OnClick(R.id.share_button)
    void onClickShareButton() {
        WordCategory category = userData.getCurrentCategory(this);
        ShareUtils.shareDiploma(this, category.getDisplayName(), category.getCode());
    }

    @OnClick(R.id.close_button)
    void onClickCloseButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diploma);
        ButterKnife.bind(this);

        userData = UserManager.getInstance();
        nicknameTextView.setText(String.format(getString(R.string.text_label_diploma_nickname), userData.getNickname(this)));
        messageTextView.setText(String.format(getString(R.string.text_label_diploma_message), userData.getCurrentCategory(this).getDisplayName()));

        WordDetailNavigator.getInstance().onDiplomaShown(this);
    }
}
