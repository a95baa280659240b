/*
 * Header for the rank-up test result screen. It shows pass or fail artwork and an advice line that
 * starts with the nickname and is chosen by the share of correct answers. It forwards its back and
 * again button clicks to a listener supplied by its owner. All constructors lead to the
 * three-argument one, which inflates the header layout into this view and then binds the child
 * views. The owner sets the listener and the nickname before calling showResult.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import link.prirovex.mikanandroid.R;

public class RankUpTestResultHeaderView extends LinearLayout {

  private Context context;

  @BindView(R.id.test_result_evaluation_image_view) ImageView evaluationImageView;
  @BindView(R.id.test_result_advice_text_view) TextView adviceTextView;
  @BindView(R.id.back_button) Button backButton;
  @BindView(R.id.again_button) Button againButton;
  @BindView(R.id.rank_up_result_image_view) ImageView rankUpResultImageView;
  @BindView(R.id.test_result_halo_image_view) ImageView haloImageView;

  /**
   * Eleven messages, ordered from worst to best. showResult maps a 0 to 100 percentage onto
   * indexes 0 to 10, so the last entry is reached only at 100 percent.
   */
  private final String[] adviceMessages = {
      "残念、\nもう少し復習したほうが良いね！",
      "残念、\nもう少し復習したほうが良いね！",
      "残念、\nもう少し復習したほうが良いね！",
      "！\nきみには期待してるよ！",
      "！\nきみなら絶対できるはず！",
      "！\nきみなら絶対できるよ！",
      "！\nきみならもっとできるはず！",
      "おしい！\nあと少しだから頑張って！",
      "おしい！\nもうひと踏ん張りだよ！",
      "くやしい\u301c！\n次で絶対クリアだね！",
      "おめでとう！\nやっぱり君は本物だね！",
  };

  private String nickName;

  public RankUpTestResultHeaderView(Context context) {
    this(context, null);
  }

  public RankUpTestResultHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RankUpTestResultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflation must come before ButterKnife.bind, because the binding looks up the children by id
    // and throws when one is missing.
    LayoutInflater.from(context).inflate(R.layout.header_rank_up_test_result, this, true);
    ButterKnife.bind(this);
    this.context = context;
  }

  /**
   * While no listener is set, clicks on both buttons are ignored.
   */
  private OnResultButtonListener listener = null;

  @OnClick(R.id.back_button)
  void onClickBackButton() {
    if (listener != null) {
      listener.onBackClick();
    }
  }

  @OnClick(R.id.again_button)
  void onClickAgainButton() {
    if (listener != null) {
      listener.onAgainClick();
    }
  }

  public interface OnResultButtonListener {
    void onBackClick();
    void onAgainClick();
  }

  /**
   * Takes an OnResultButtonListener, so this is an overload and leaves View's own
   * setOnClickListener untouched.
   */
  public void setOnClickListener(OnResultButtonListener listener) {
    this.listener = listener;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void showResult(int correctNum, int sumNum) {
    // Clearing needs every question right, and 0 of 0 also counts as clear. The fail branch does
    // not touch the halo or the again button, which keep the state the layout gives them.
    if (correctNum == sumNum) {
      // クリアした場合。
      rankUpResultImageView.setImageResource(R.drawable.img_rank_up_test_clear);
      evaluationImageView.setImageResource(R.drawable.img_rank_up_test_result_clear);
      haloImageView.setVisibility(VISIBLE);
      againButton.setVisibility(GONE);
    } else {
      // 落ちた場合。
      rankUpResultImageView.setImageResource(R.drawable.img_rank_up_test_failed);
      evaluationImageView.setImageResource(R.drawable.img_rank_up_test_result_failed);
    }
    // With no questions the advice text is left unchanged, which avoids dividing by zero.
    if (sumNum != 0) {
      // Integer division truncates. For 7 of 9, 700/9 = 77, then 77*10/100 = 7, so message index
      // 7. For 2 of 30, rank is 6 and the index is 0.
      final int rank = correctNum * 100 / sumNum;
      if (rank == 0) {
        // The nickname comes first. If setNickName was never called, String.format writes "null"
        // in its place.
        adviceTextView.setText(String.format("%s%s", nickName, adviceMessages[0]));
      } else {
        adviceTextView.setText(String.format("%s%s", nickName, adviceMessages[rank * (adviceMessages.length - 1) / 100]));
      }
    }
  }
}
