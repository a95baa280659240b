/*
 * Shows a review request dialog whose title and message come from the fragment's argument Bundle.
 * Callers configure a Builder, whose build passes title and message to newInstance under the keys
 * "text" and "message" and then sets the listener on the new fragment; they then call showReview.
 * onCreateDialog inflates the layout, binds the views with Butter Knife and fills them from those
 * keys. onDestroyView releases the binding. The review button notifies the listener and then
 * dismisses, while the close button only dismisses.
 */
package link.prirovex.mikanandroid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class ReviewDialogFragment extends DialogFragment {

    /**
     * Held only in this field and not in the arguments, so it stays null when the Builder was
     * given no listener.
     */
    private ReviewListener listener;

    public interface ReviewListener {
        void onReview();
    }

    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.message_text_view)
    TextView messageTextView;
    private Unbinder unbinder;

    @OnClick(R.id.review_button)
    void onClickReviewButton() {
        // The null check lets the review button still dismiss the dialog when no listener was set.
        if (listener != null) {
            listener.onReview();
        }
        dismiss();
    }

    @OnClick(R.id.close_button)
    void onClickCloseButton() {
        dismiss();
    }

    private static ReviewDialogFragment newInstance(String text, String message) {
        ReviewDialogFragment fragment = new ReviewDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Inflated with no parent because the view is handed to the Dialog through setContentView
        // below. Binding must happen before the next lines, since it is what assigns titleTextView
        // and messageTextView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_review_request, null, false);
        unbinder = ButterKnife.bind(this, view);

        titleTextView.setText(getArguments().getString("text"));
        messageTextView.setText(getArguments().getString("message"));

        Dialog dialog = new Dialog(activity, R.style.BaseDialog_NoTitle_UnCancelable);
        dialog.setContentView(view);
        return dialog;
    }

    private void setListener(ReviewListener listener) {
        this.listener = listener;
    }

    public void showReview(FragmentManager fragmentManager) {
        super.show(fragmentManager, "ReviewDialogFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateDialog, after which titleTextView and
        // messageTextView are null.
        unbinder.unbind();
    }

    public static class Builder {

        private String title;
        private String message;
        private ReviewListener listener;

        /***
         * ダイアログ内のタイトルテキスト
         */
        public Builder setTitle(String text) {
            this.title = text;
            return this;
        }

        /***
         * ダイアログ内のメッセージ
         */
        public Builder setMessage(String text) {
            this.message = text;
            return this;
        }

        /***
         * リスナークラス
         */
        public Builder setListener(ReviewListener listener) {
            this.listener = listener;
            return this;
        }

        /***
         * 設定したパラメータをもとにダイアログを生成して返します。
         * @return ReviewDialogFragment
         */
        public ReviewDialogFragment build() {
            ReviewDialogFragment fragment = ReviewDialogFragment.newInstance(title, message);
            fragment.setListener(listener);
            return fragment;
        }
    }
}
