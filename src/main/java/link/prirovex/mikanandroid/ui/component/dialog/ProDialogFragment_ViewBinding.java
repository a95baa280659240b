/*
 * Connects the two buttons of the pro-request dialog to the fragment's click methods, and
 * disconnects them. For each id, the constructor keeps the view that d_2.d returns and gives it a
 * listener that calls the matching fragment method. unbind removes both listeners and drops the
 * view references, so the buttons no longer lead back to the fragment.
 */
package link.prirovex.mikanandroid.ui.component.dialog;

import android.view.View;

import butterknife.Unbinder;

import f4.b_2;
import f4.d_2;

import link.prirovex.mikanandroid.R;

public class ProDialogFragment_ViewBinding implements Unbinder {
    private ProDialogFragment target;

    private View reviewButton;

    private View closeButton;

    public ProDialogFragment_ViewBinding(final ProDialogFragment target, View source) {
        this.target = target;

        View view;
        // The review_button id is wired to onClickProButton. The close_button id below is wired to
        // onClickCloseButton.
        view = d_2.d(source, R.id.review_button, "method 'onClickProButton'");
        reviewButton = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickProButton();
            }
        });
        view = d_2.d(source, R.id.close_button, "method 'onClickCloseButton'");
        closeButton = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickCloseButton();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared first, so a second unbind throws instead of reaching the already-null
        // button fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        reviewButton.setOnClickListener(null);
        reviewButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
