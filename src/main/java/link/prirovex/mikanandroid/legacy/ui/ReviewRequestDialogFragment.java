/*
 * Shows an alert with a review button that calls the listener and a close button with no handler,
 * which just dismisses it. The listener reaches the fragment only through Builder, which writes
 * the private field directly.
 */
package link.prirovex.mikanandroid.legacy.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import link.mikan.mikanandroid.R;

/** The drawer home's request for a store review (written from TopFragment): its acceptance is handed to the listener. */
public class ReviewRequestDialogFragment extends DialogFragment {
    public interface OnAcceptListener {
        void onAccept();
    }

    /**
     * Not saved in any bundle, so a fragment the system re-creates has no listener; the null check
     * in the review button covers that case.
     */
    private OnAcceptListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.review_request_title)
                .setMessage(R.string.top_review_request_message)
                .setPositiveButton(R.string.review_request_review, (dialog, which) -> {
                    if (listener != null) listener.onAccept();
                })
                .setNegativeButton(R.string.review_request_close, null)
                .create();
    }

    public void showDialog(FragmentManager manager) {
        // The fixed tag names this dialog in the fragment manager.
        show(manager, "ReviewRequestDialogFragment");
    }

    public static class Builder {
        private OnAcceptListener listener;

        public Builder setOnAcceptListener(OnAcceptListener listener) {
            this.listener = listener;
            return this;
        }

        public ReviewRequestDialogFragment build() {
            ReviewRequestDialogFragment fragment = new ReviewRequestDialogFragment();
            fragment.listener = listener;
            return fragment;
        }
    }
}
