/*
 * Shows a dialog with five buttons, one per relearn category. Each button is labelled with its
 * word count from a serialized summary and is disabled when that count is zero; the today-learned
 * button also depends on a UserManager check. The builder stores the summary in the fragment
 * arguments and attaches a listener. onCreateDialog inflates the layout, binds the buttons through
 * ButterKnife and reads the summary back. A click forwards to the matching listener method and
 * closes the dialog, and the binding is released in onDestroyView.
 */
package link.mikan.mikanandroid.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.mikan.mikanandroid.data.repository.PurchaseRepository.WordUtils.RelearnSummary;

public class RelearnChoiceDialogFragment extends DialogFragment {

    /**
     * One method of this interface is called per accepted click, before the dialog is dismissed.
     */
    public interface RelearnChoiceListener {
        void onTodayLearned();
        void onPerfect();
        void onCertain();
        void onUncertain();
        void onUnarchived();
    }

    private Unbinder unbinder;
    /**
     * Kept only in this field and never put in the arguments Bundle, so it must be supplied
     * through setListener or the builder. While it is null, button clicks do nothing and the
     * dialog stays open.
     */
    private RelearnChoiceListener listener;

    @BindView(R.id.perfect_button)
    Button perfectButton;
    @BindView(R.id.certain_button)
    Button certainButton;
    @BindView(R.id.uncertain_button)
    Button uncertainButton;
    @BindView(R.id.unarchived_button)
    Button unarchivedButton;
    @BindView(R.id.today_learned_button)
    Button todayLearnedButton;

    /**
     * Widens the dialog window to 90% of the screen width, truncated to int; for example, 1080 px
     * gives 972 px. It runs after onCreateDialog, so the window already exists here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = requireDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the binding made in onCreateDialog. The binding's unbind throws if it has already
     * been cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each of the five click handlers follows the same pattern: it calls the listener first and
     * only then dismisses the dialog, and a null listener skips both steps.
     */
    @OnClick(R.id.today_learned_button)
    void onClickTodayLearnedButton() {
        if (listener != null) {
            listener.onTodayLearned();
            dismiss();
        }
    }

    @OnClick(R.id.perfect_button)
    void onClickPerfectButton() {
        if (listener != null) {
            listener.onPerfect();
            dismiss();
        }
    }

    @OnClick(R.id.certain_button)
    void onClickCertainButton() {
        if (listener != null) {
            listener.onCertain();
            dismiss();
        }
    }

    @OnClick(R.id.uncertain_button)
    void onClickUncertainButton() {
        if (listener != null) {
            listener.onUncertain();
            dismiss();
        }
    }

    @OnClick(R.id.unarchived_button)
    void onClickUnarchivedButton() {
        if (listener != null) {
            listener.onUnarchived();
            dismiss();
        }
    }

    /**
     * A plain Dialog is built around the inflated view, so the buttons are bound here rather than
     * in onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_relearn_choice, null, false);

        // Binding must come before the button setup below, because the button fields are null
        // until bind fills them.
        unbinder = ButterKnife.bind(this, view);

        // The key must match the one used in createWithSummary. If no summary was set, this yields
        // null and the first count read throws NullPointerException.
        final RelearnSummary relearnSummary = (RelearnSummary) requireArguments().getSerializable("summary");
        // The string resource is used as a format pattern for the count. A perfectCount of 3 shows
        // that number and enables the button, while 0 disables it.
        perfectButton.setText(String.format(getString(R.string.button_title_relearn_choice_perfect), relearnSummary.perfectCount));
        perfectButton.setEnabled(relearnSummary.perfectCount != 0);

        certainButton.setText(String.format(getString(R.string.button_title_relearn_choice_certain), relearnSummary.certainCount));
        certainButton.setEnabled(relearnSummary.certainCount != 0);

        uncertainButton.setText(String.format(getString(R.string.button_title_relearn_choice_uncertain), relearnSummary.uncertainCount));
        uncertainButton.setEnabled(relearnSummary.uncertainCount != 0);

        unarchivedButton.setText(String.format(getString(R.string.button_title_relearn_choice_unarchived), relearnSummary.unarchivedCount));
        unarchivedButton.setEnabled(relearnSummary.unarchivedCount != 0);

        boolean canUseRelearnLearnedWords = UserManager.getInstance().canUseRelearnLearnedWords(requireActivity());
        todayLearnedButton.setText(String.format(getString(R.string.button_title_relearn_choice_today_learned), relearnSummary.todayLearnedCount));
        // The button is disabled only when the count is 0 and the feature check returns true. A
        // count of 0 with the check returning false leaves the button enabled.
        todayLearnedButton.setEnabled(relearnSummary.todayLearnedCount != 0 || !canUseRelearnLearnedWords);

        Dialog dialog = new Dialog(requireActivity());
        // Android requires window features to be requested before content is set, so this call
        // must stay above setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    public void showDialog(FragmentManager manager) {
        // Always uses the same fragment tag, so callers can look the dialog up by this string.
        super.show(manager, "RelearnChoiceDialogFragment");
    }

    /**
     * Private, so outside code obtains instances only through the builder, which also sets the
     * listener.
     */
    private static RelearnChoiceDialogFragment createWithSummary(RelearnSummary summary) {
        RelearnChoiceDialogFragment fragment = new RelearnChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("summary", summary);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(RelearnChoiceListener listener) {
        this.listener = listener;
    }

    public static class RelearnChoiceDialogFragmentBuilder {
        private RelearnSummary summary;
        private RelearnChoiceListener listener;

        public RelearnChoiceDialogFragmentBuilder setSummary(RelearnSummary summary) {
            this.summary = summary;
            return this;
        }

        public RelearnChoiceDialogFragmentBuilder setListener(RelearnChoiceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Neither the summary nor the listener is checked here. A builder without setSummary still
         * returns a fragment, which then fails when its dialog is created.
         */
        public RelearnChoiceDialogFragment build() {
            RelearnChoiceDialogFragment fragment = RelearnChoiceDialogFragment.createWithSummary(summary);
            fragment.setListener(listener);
            return fragment;
        }
    }
}
