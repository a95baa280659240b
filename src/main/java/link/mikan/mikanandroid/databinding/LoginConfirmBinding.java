/*
 * Holds the login confirmation page's views: back, login and two FAQ views, plus text views for
 * nickname, sign-up date, study days, total questions and total study time. inflate builds
 * login_confirm, and the constructor finds each view once by id and caches it in a final field. A
 * missing id leaves its field null instead of failing.
 */
package link.mikan.mikanandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/** View binding of login_confirm, written from its caller (LoginConfirmFragment). */
public final class LoginConfirmBinding implements ViewBinding {
  @NonNull private final View rootView;
  /**
   * The four buttons are typed as plain View, so only View members such as click listeners are
   * available without a cast.
   */
  @NonNull public final View backButton;
  @NonNull public final View faqDataMigrationButton;
  @NonNull public final View faqMultiDeviceButton;
  @NonNull public final View loginButton;
  @NonNull public final TextView nicknameText;
  @NonNull public final TextView signUpDateText;
  @NonNull public final TextView studyDaysText;
  @NonNull public final TextView totalStudyQuestionText;
  @NonNull public final TextView totalStudyTimeText;

  private LoginConfirmBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.back_button);
    this.faqDataMigrationButton = rootView.findViewById(R.id.faq_data_migration_button);
    this.faqMultiDeviceButton = rootView.findViewById(R.id.faq_multi_device_button);
    this.loginButton = rootView.findViewById(R.id.login_button);
    this.nicknameText = rootView.findViewById(R.id.nickname_text);
    this.signUpDateText = rootView.findViewById(R.id.sign_up_date_text);
    this.studyDaysText = rootView.findViewById(R.id.study_days_text);
    this.totalStudyQuestionText = rootView.findViewById(R.id.total_study_question_text);
    this.totalStudyTimeText = rootView.findViewById(R.id.total_study_time_text);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the inflater returns the parent, which then becomes the root that
    // is searched and that getRoot returns.
    return new LoginConfirmBinding(inflater.inflate(R.layout.login_confirm, parent, attachToParent));
  }
}
