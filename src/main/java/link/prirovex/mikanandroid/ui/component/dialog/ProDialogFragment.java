/*
 * Dialog fragment that shows a pro-request layout with a close button and a pro button, bound
 * through Butterknife. onCreateDialog inflates the layout, binds it, and keeps the unbinder. b2
 * later calls that unbinder, so it needs onCreateDialog to have run first. The pro click tells the
 * listener, when there is one, and then makes the same F3 call as the close click.
 */
package link.prirovex.mikanandroid.ui.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;

public class ProDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout parameters are ignored. O1
        // sets the window size instead.
        View view = G0().getLayoutInflater().inflate(R.layout.dialog_pro_request, null, false);
        unbinder = ButterKnife.bind(this, view);

        Dialog dialog = new Dialog(G0(), R.style.BaseDialog_NoTitle_UnCancelable);
        dialog.setContentView(view);
        return dialog;
    }

    private Unbinder unbinder;

    @Override
    public void O1(Bundle savedInstanceState) {
        super.O1(savedInstanceState);
        // Sets the window to match its parent's width, while its height wraps the content.
        I3().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void b2() {
        super.b2();
        unbinder.unbind();
    }

    @OnClick
    void onClickCloseButton() {
        F3();
    }

    @OnClick
    void onClickProButton() {
        // When proListener is null, only the F3 call runs.
        if (proListener != null) {
            proListener.onProRequested();
        }
        F3();
    }

    private ProButtonListener proListener;

    public interface ProButtonListener {
        void onProRequested();
    }
}
