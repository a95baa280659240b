/*
 * Finds the two buttons in the dialog layout, routes their clicks to ProDialogFragment's handlers
 * through ClickHandler, and detaches those listeners on unbind.
 */
package link.prirovex.mikanandroid.legacy.ui;

import android.view.View;

import butterknife.Unbinder;

import binding.ClickHandler;

import binding.ViewBindingUtils;

import link.prirovex.mikanandroid.R;

public class ProDialogFragment_ViewBinding implements Unbinder {
    private ProDialogFragment target;

    /**
     * The button views are held so unbind can remove their click listeners.
     */
    private View reviewButton;
    private View closeButton;

    public ProDialogFragment_ViewBinding(final ProDialogFragment target, View source) {
        this.target = target;

        View view;
        view = ViewBindingUtils.findRequiredView(source, R.id.review_button, "method 'onClickProButton'");
        reviewButton = view;
        view.setOnClickListener(new ClickHandler() {
            @Override
            public void doClick(View view) {
                // The anonymous handlers capture target directly, so nulling the target field
                // alone would not stop them; unbind therefore removes the listeners too.
                target.onClickProButton();
            }
        });
        view = ViewBindingUtils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
        closeButton = view;
        view.setOnClickListener(new ClickHandler() {
            @Override
            public void doClick(View view) {
                target.onClickCloseButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        reviewButton.setOnClickListener(null);
        reviewButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
