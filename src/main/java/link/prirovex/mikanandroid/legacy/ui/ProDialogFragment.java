/*
 * Shows a dialog inflated from dialog_pro_request, with two buttons wired through ButterKnife to
 * onClickProButton and onClickCloseButton. Callers get instances from Builder, which creates the
 * fragment with an empty argument Bundle and hands it the optional ProActionListener.
 * onClickProButton notifies that listener and then calls F3(); the close button only calls F3().
 * The Unbinder made in onCreateDialog is released in b2.
 */
package link.prirovex.mikanandroid.legacy.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class ProDialogFragment extends DialogFragment {
    /**
     * The listener is kept only in this field, not in the argument Bundle, so any instance created
     * without the Builder has none; onClickProButton checks for null for this reason.
     */
    private ProActionListener listener;

    private Unbinder unbinder;

    private static ProDialogFragment create() {
        final ProDialogFragment fragment = new ProDialogFragment();
        final Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private static void setFragmentListener(ProDialogFragment fragment, ProActionListener listener) {
        fragment.setListener(listener);
    }

    private void setListener(ProActionListener listener) {
        this.listener = listener;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = G0().getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_pro_request, null, false);
        // The Unbinder is kept so b2 can clear these bindings; calling unbind a second time
        // throws.
        unbinder = ButterKnife.bind(this, layout);
        final Dialog dialog = new Dialog(G0(), R.style.BaseDialog_NoTitle_UnCancelable);
        dialog.setContentView(layout);
        return dialog;
    }

    @Override public void O1(Bundle savedInstanceState) {
        super.O1(savedInstanceState);
        final Window window = I3().getWindow();
        // Stretches the dialog window to full width, with its height fitting the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(FragmentManager fragmentManager) {
        // The fixed tag lets callers look up the shown dialog through the FragmentManager.
        super.show(fragmentManager, "ProDialogFragment");
    }

    @OnClick void onClickCloseButton() {
        F3();
    }

    @OnClick void onClickProButton() {
        if (listener != null) {
            listener.onProClick();
        }
        F3();
    }

    @Override public void b2() {
        super.b2();
        unbinder.unbind();
    }

    public interface ProActionListener {
        void onProClick();
    }

    public static class Builder {
        private ProActionListener listener;

        public ProDialogFragment build() {
            final ProDialogFragment fragment = ProDialogFragment.create();
            ProDialogFragment.setFragmentListener(fragment, listener);
            return fragment;
        }

        public Builder setListener(ProActionListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
