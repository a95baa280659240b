package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.mikan.mikanandroid.R;

/**
 * Data binding of activity_history_question_detail, written from its caller (HistoryQuestionDetailActivity):
 * the question and answer texts, looked up by id.
 */
public class HistoryQuestionDetailBinding extends ViewDataBinding {
  @NonNull public final TextView questionText;
  @NonNull public final TextView answerText;

  private HistoryQuestionDetailBinding(@NonNull View root) {
    super(null, root, 0);
    this.questionText = root.findViewById(R.id.question_text);
    this.answerText = root.findViewById(R.id.answer_text);
  }

  @NonNull
  public static HistoryQuestionDetailBinding bind(@NonNull View root) {
    return new HistoryQuestionDetailBinding(root);
  }
}
