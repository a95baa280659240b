/*
 * Wires the five choice buttons of RelearnChoiceDialogFragment to the fragment. The constructor
 * looks up each button in the source view, stores it in the fragment's field, keeps its own
 * reference to the same view, and attaches a debouncing click listener that calls the matching
 * onClick handler on the fragment. unbind reverses this and may run only once: it nulls the
 * fragment's button fields, then detaches and drops every listener. Construction must come first,
 * since unbind relies on the five view references it fills in.
 */
package link.prirovex.mikanandroid.legacy.ui.home;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RelearnChoiceDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by the first unbind call, so a null value marks the
     * bindings as already cleared.
     */
    private RelearnChoiceDialogFragment target;

    /**
     * These are kept apart from the fragment's fields so unbind can still reach each view to
     * remove its listener after those fields are nulled.
     */
    private View perfectButtonView;
    private View certainButtonView;
    private View uncertainButtonView;
    private View unarchivedButtonView;
    private View todayLearnedButtonView;

    public RelearnChoiceDialogFragment_ViewBinding(final RelearnChoiceDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error that includes this description when the id is
        // absent from the source, so all five buttons must exist in the dialog's layout.
        view = Utils.findRequiredView(source, R.id.perfect_button, "field 'perfectButton' and method 'onClickPerfectButton'");
        target.perfectButton = Utils.b(view, R.id.perfect_button, "field 'perfectButton'", Button.class);
        perfectButtonView = view;
        // The anonymous listener captures target, which is why unbind has to clear it.
        // ButterKnife's debouncing listener drops a repeat tap that arrives before clicks are
        // re-enabled, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickPerfectButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.certain_button, "field 'certainButton' and method 'onClickCertainButton'");
        target.certainButton = Utils.b(view, R.id.certain_button, "field 'certainButton'", Button.class);
        certainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickCertainButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.uncertain_button, "field 'uncertainButton' and method 'onClickUncertainButton'");
        target.uncertainButton = Utils.b(view, R.id.uncertain_button, "field 'uncertainButton'", Button.class);
        uncertainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickUncertainButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.unarchived_button, "field 'unarchivedButton' and method 'onClickUnarchivedButton'");
        target.unarchivedButton = Utils.b(view, R.id.unarchived_button, "field 'unarchivedButton'", Button.class);
        unarchivedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickUnarchivedButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.today_learned_button, "field 'todayLearnedButton' and method 'onClickTodayLearnedButton'");
        target.todayLearnedButton = Utils.b(view, R.id.today_learned_button, "field 'todayLearnedButton'", Button.class);
        todayLearnedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickTodayLearnedButton();
            }
        });
    }

    @Override
    public void unbind() {
        RelearnChoiceDialogFragment target = this.target;
        // The check comes before anything is cleared, so a repeated unbind fails at once instead
        // of calling setOnClickListener on view references that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.perfectButton = null;
        target.certainButton = null;
        target.uncertainButton = null;
        target.unarchivedButton = null;
        target.todayLearnedButton = null;

        // Removing the listener drops the link from the view back to the fragment through the
        // captured target.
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
