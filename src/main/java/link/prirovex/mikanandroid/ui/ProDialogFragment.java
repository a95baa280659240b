/*
 * Shows a dialog built from the dialog_pro_request layout, with a pro button and a close button,
 * and reports a pro press to an optional listener. Callers build it through Builder, which
 * attaches the listener, and then call display. onCreateDialog inflates the layout and binds the
 * click handlers, onActivityCreated sets the window size, and onDestroyView releases the bindings
 * made in onCreateDialog.
 */
package link.prirovex.mikanandroid.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class ProDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and used in onDestroyView, so unbinding relies on onCreateDialog
     * having run first.
     */
    private Unbinder unbinder;

    public interface ProButtonListener {
        void onProClicked();
    }

    /**
     * May be null; then the pro button only dismisses the dialog.
     */
    private ProButtonListener listener;

    public static class Builder {
        private ProButtonListener listener;

        /**
         * Returns the builder so calls can be chained; a null listener is accepted.
         */
        public ProDialogFragment.Builder setListener(ProButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public ProDialogFragment build() {
            ProDialogFragment dialogFragment = ProDialogFragment.createInstance();
            dialogFragment.setListener(listener);
            return dialogFragment;
        }
    }

    /**
     * Private, so instances come through Builder; an empty arguments bundle is attached before the
     * fragment is returned.
     */
    private static ProDialogFragment createInstance() {
        ProDialogFragment dialogFragment = new ProDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    private void setListener(ProButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog under the fixed tag "ProDialogFragment".
     */
    public void display(FragmentManager fragManager) {
        super.show(fragManager, "ProDialogFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window fills the screen width and fits its height to the content.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick void onClickCloseButton() {
        dismiss();
    }

    @OnClick void onClickProButton() {
        // The listener is notified before the dialog closes.
        if (this.listener != null) listener.onProClicked();
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the Dialog created below hosts the view.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pro_request, null, false);
        // Keeps the Unbinder so onDestroyView can detach the click listeners.
        unbinder = ButterKnife.bind(this, view);

        Dialog adHocDialog = new Dialog(requireActivity(), R.style.BaseDialog_NoTitle_UnCancelable);
        adHocDialog.setContentView(view);

        return adHocDialog;
    }

}
