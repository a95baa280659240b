/*
 * Shows the end-of-session summary as a full-screen dialog and passes the user's next choice to a
 * LearnFinishListener. The host calls setStats and setListener first. onCreateView then hands the
 * stored numbers to four custom text views and fills in the two action button labels. A tap on the
 * test or learn-again button first checks shouldShowProPrompt, which combines account state with a
 * Realm word check. If that check passes, an alert offers the Pro explanation screen instead of
 * going on; otherwise the button is made unclickable and the listener is called 400 ms later on
 * the main thread.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.finish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import subscription.EntryPoint;

import io.realm.Realm;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity;

import account.AccountManager;

import words.WordSelector;

/**
 * 暗記終了画面のFragment
 */
public class LearnFinishDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Session statistics copied in by setStats and read by onCreateView and canUseMyVocabulary;
     * until setStats runs they keep Java defaults of zero and false.
     */
    private int totalLearned;
    private int previousTotalLearned;
    private int personalBest;
    private int remainingDailyGoal;
    private int swipeCount;
    private double learnTimeSeconds;
    private int testWordCount;
    private int learnAgainCount;
    private boolean fromMyVocabulary;

    @BindView(R.id.total_learned_text_view) TotalLearnedTextView totalLearnedTextView;
    @BindView(R.id.my_best_text_view) MyBestTextView myBestTextView;
    @BindView(R.id.swipe_count_text_view) SwipeCountTextView swipeCountTextView;
    @BindView(R.id.learn_time_text_view) LearnTimeTextView learnTimeTextView;
    @BindView(R.id.button_start_test) Button startTestButton;
    @BindView(R.id.button_learn_again) Button learnAgainButton;

    private Unbinder binding;
    private LearnFinishListener listener;

    /**
     * Does nothing when no listener has been set.
     */
    @OnClick(R.id.button_back_home) void onClickHomeButton() {
        if (listener != null) {
            listener.onHome();
        }
    }

    @OnClick(R.id.button_start_test) void onClickStartTestButton() {
        if (listener != null) {
            // When the prompt applies, the alert takes the place of starting the test: the return
            // skips the delayed callback, and neither alert button calls the listener.
            if (shouldShowProPrompt(requireContext())) {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                        .setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                        .setPositiveButton(R.string.dialog_button_more_detail_text, this::showProExplainFromStartTest)
                        .setNegativeButton(R.string.cancel, LearnFinishDialogFragment::onProPromptStartTestCancel)
                        .show();
                return;
            }
            // Making the button unclickable stops further taps from queueing a second onStartTest
            // during the 400 ms wait; nothing here makes it clickable again.
            startTestButton.setClickable(false);
            // The posted Runnable reads the listener field only when it fires, so a listener set
            // within the 400 ms receives the call.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onStartTest();
                }
            }, 400);
        }
    }

    @OnClick(R.id.button_learn_again) void onClickAgainButton() {
        if (listener != null) {
            if (shouldShowProPrompt(requireContext())) {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                        .setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                        .setPositiveButton(R.string.dialog_button_more_detail_text, this::showProExplainFromAgain)
                        .setNegativeButton(R.string.cancel, LearnFinishDialogFragment::onProPromptAgainCancel)
                        .show();
                return;
            }
            // Same guard as the test button: one tap, then no further learn-again callbacks can be
            // queued during the delay.
            learnAgainButton.setClickable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed before onLearnAgain runs, so the listener is called
                    // with the summary already closed.
                    dismiss();
                    listener.onLearnAgain();
                }
            }, 400);
        }
    }

    private static void onProPromptStartTestCancel(DialogInterface dialogInterface, int i) {
        // キャンセル時は何もしない
    }

    private static void onProPromptAgainCancel(DialogInterface dialogInterface, int i) {
        // キャンセル時は何もしない
    }

    /**
     * Both positive-button handlers open the same explain screen with
     * EntryPoint.USER_GENERATED_WORDS and a null third argument; the alert closes by itself after
     * the click.
     */
    private void showProExplainFromStartTest(DialogInterface dialogInterface, int which) {
        startActivity(PrirovexProExplainActivity.createIntent(
                requireContext(),
                EntryPoint.USER_GENERATED_WORDS, null));
    }

    private void showProExplainFromAgain(DialogInterface dialogInterface, int which) {
        startActivity(PrirovexProExplainActivity.createIntent(
                requireContext(),
                EntryPoint.USER_GENERATED_WORDS, null));
    }

    /**
     * True only when the account is logged in, is not Pro, and canUseMyVocabulary holds; the boxed
     * Boolean is unboxed where the click handlers test it.
     */
    public Boolean shouldShowProPrompt(Context context) {
        return !AccountManager.getInstance().isPro(context)
                && AccountManager.getInstance().isLoggedIn(context)
                && canUseMyVocabulary();
    }

    /**
     * Returns false without opening Realm when fromMyVocabulary is false; otherwise the result is
     * WordSelector.hasWords called with the argument 1.
     */
    private Boolean canUseMyVocabulary() {
        if (fromMyVocabulary) {
            // Opens the default Realm here and closes it after the check.
            try (Realm realm = Realm.getDefaultInstance()) {
                return WordSelector.hasWords(realm, 1);
            }
        } else {
            return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back finishes the whole host activity rather than only dismissing this dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                getActivity().finish();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog is non-null here because onCreateDialog already built it; the window is
        // stretched to the full display width and height in pixels so the summary covers the
        // screen.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        params.width = displayMetrics.widthPixels;
        params.height = displayMetrics.heightPixels;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Bootstrap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legacy_dialog_learn_finish, container, false);
        binding = ButterKnife.bind(this, view);

        // Both labels are format strings filled with a word count, e.g. a testWordCount of 20 is
        // placed into the start-test label.
        startTestButton.setText(String.format(
                getString(R.string.button_title_learn_finish_start_test),
                testWordCount
        ));
        learnAgainButton.setText(String.format(
                getString(R.string.button_title_learn_finish_again),
                learnAgainCount
        ));
        // With a learnAgainCount of 0 the button is disabled, so onClickAgainButton cannot be
        // reached.
        learnAgainButton.setEnabled(learnAgainCount > 0);

        // Each custom view chooses its own wording from the raw numbers; the branching lives in
        // their setters.
        totalLearnedTextView.setTotalLearned(getActivity(), totalLearned, previousTotalLearned);
        myBestTextView.setPersonalBest(getActivity(), remainingDailyGoal, totalLearned, personalBest);
        swipeCountTextView.setSwipeCount(getActivity(), swipeCount);
        learnTimeTextView.setLearnTime(getActivity(), learnTimeSeconds);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; a second unbind throws
        // IllegalStateException, so it must pair with the single bind in onCreateView.
        binding.unbind();
    }

    public void setListener(LearnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores values. It must be called before the view is created, since onCreateView reads
     * them once and later calls do not refresh the text already shown.
     */
    public void setStats(
            int testWordCount,
            int learnAgainCount,
            int previousTotalLearned,
            int totalLearned,
            int personalBest,
            int remainingDailyGoal,
            int swipeCount,
            double learnTimeSeconds,
            boolean fromMyVocabulary

    ) {
        this.testWordCount = testWordCount;
        this.learnAgainCount = learnAgainCount;
        this.previousTotalLearned = previousTotalLearned;
        this.totalLearned = totalLearned;
        this.personalBest = personalBest;
        this.remainingDailyGoal = remainingDailyGoal;
        this.swipeCount = swipeCount;
        this.learnTimeSeconds = learnTimeSeconds;
        this.fromMyVocabulary = fromMyVocabulary;
    }

    /**
     * Callbacks for the three buttons: onStartTest and onLearnAgain arrive 400 ms after the tap,
     * and onHome arrives at once.
     */
    public interface LearnFinishListener {
        void onStartTest();
        void onLearnAgain();
        void onHome();
    }
}
