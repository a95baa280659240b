/*
 * Connects the five buttons of the relearn dialog's view to the fragment. The constructor finds
 * each button by id, stores it in the fragment's field, keeps its own reference to it, and
 * installs a click listener that calls the matching handler. unbind reverses this by clearing the
 * fragment's fields and the listeners, and it may be called only once per instance.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class RelearnChoiceDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as cleared.
     */
    private RelearnChoiceDialogFragment target;

    /**
     * These references are kept apart from the fragment's fields so that unbind can still remove
     * the listeners after it has nulled those fields.
     */
    private View perfectButtonView;
    private View certainButtonView;
    private View uncertainButtonView;
    private View unarchivedButtonView;
    private View todayLearnedButtonView;

    /**
     * findRequiredView throws when an id is absent from source, and castView throws when the view
     * is not a Button. A layout missing any of the five buttons therefore fails here rather than
     * at a later click. The description strings only feed those error messages.
     */
    public RelearnChoiceDialogFragment_ViewBinding(final RelearnChoiceDialogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.perfect_button, "field 'perfectButton' and method 'onClickPerfectButton'");
        target.perfectButton = Utils.castView(view, R.id.perfect_button, "field 'perfectButton'", Button.class);
        perfectButtonView = view;
        // DebouncingOnClickListener ignores clicks that follow too quickly after an earlier one,
        // so a fast double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPerfectButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.certain_button, "field 'certainButton' and method 'onClickCertainButton'");
        target.certainButton = Utils.castView(view, R.id.certain_button, "field 'certainButton'", Button.class);
        certainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCertainButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.uncertain_button, "field 'uncertainButton' and method 'onClickUncertainButton'");
        target.uncertainButton = Utils.castView(view, R.id.uncertain_button, "field 'uncertainButton'", Button.class);
        uncertainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUncertainButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.unarchived_button, "field 'unarchivedButton' and method 'onClickUnarchivedButton'");
        target.unarchivedButton = Utils.castView(view, R.id.unarchived_button, "field 'unarchivedButton'", Button.class);
        unarchivedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUnarchivedButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.today_learned_button, "field 'todayLearnedButton' and method 'onClickTodayLearnedButton'");
        target.todayLearnedButton = Utils.castView(view, R.id.today_learned_button, "field 'todayLearnedButton'", Button.class);
        todayLearnedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTodayLearnedButton();
            }
        });
    }

    @Override
    public void unbind() {
        RelearnChoiceDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.perfectButton = null;
        target.certainButton = null;
        target.uncertainButton = null;
        target.unarchivedButton = null;
        target.todayLearnedButton = null;

        perfectButtonView.setOnClickListener(null);
        perfectButtonView = null;
        certainButtonView.setOnClickListener(null);
        certainButtonView = null;
        uncertainButtonView.setOnClickListener(null);
        uncertainButtonView = null;
        unarchivedButtonView.setOnClickListener(null);
        unarchivedButtonView = null;
        todayLearnedButtonView.setOnClickListener(null);
        todayLearnedButtonView = null;
    }
}
