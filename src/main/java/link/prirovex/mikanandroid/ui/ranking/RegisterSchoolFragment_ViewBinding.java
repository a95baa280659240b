/*
 * Wires the fragment's register button to onClickRegisterButton through a debouncing click
 * listener, and removes that listener again on unbind.
 */
package link.prirovex.mikanandroid.ui.ranking;

import android.view.View;

import butterknife.Unbinder;

import internal.DebouncingOnClickListener;
import internal.Utils;

import link.prirovex.mikanandroid.R;

public class RegisterSchoolFragment_ViewBinding implements Unbinder {
    private RegisterSchoolFragment target;

    /**
     * Kept so unbind can remove the listener from the same view.
     */
    private View registerButtonView;

    public RegisterSchoolFragment_ViewBinding(final RegisterSchoolFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.register_button, "method 'onClickRegisterButton'");
        registerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // This calls the final constructor parameter, not the field, so nulling target in
                // unbind does not stop clicks; only removing the listener does.
                target.onClickRegisterButton();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
    }
}
