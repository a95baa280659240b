/*
 * Shows a full-screen dialog at the end of a learning session with the session's results and three
 * choices: start a test, learn again, or go home. The host passes the numbers through
 * setLearnResult and a LearnFinishListener through setListener before the view is created;
 * onCreateView then fills the two count buttons and four custom result views. The test and
 * learn-again buttons first check isProPromptNeeded. When it holds, they show an upgrade alert
 * that can open the Pro explanation screen; otherwise they make the button unclickable and call
 * the listener 400 ms later. Every button does nothing while no listener is set.
 */
package link.mikan.mikanandroid.ui.learn.finish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.realm.Realm;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.PrirovexProExplainActivity;
import tracking.ProExplainSource;
import link.mikan.mikanandroid.data.repository.PurchaseRepository.WordUtils;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.prirovex.mikanandroid.ui.learn.finish.LearnTimeTextView;
import link.prirovex.mikanandroid.ui.learn.finish.MyBestTextView;
import link.prirovex.mikanandroid.ui.learn.finish.SwipeCountTextView;
import link.prirovex.mikanandroid.ui.learn.finish.TotalLearnedTextView;

public class LearnFinishDialogFragment extends DialogFragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView and nulled by unbinder.unbind() in
     * onDestroyView. Butter Knife assigns these fields directly, so they must not be private.
     */
    @BindView(R.id.total_learned_text_view)
    TotalLearnedTextView totalLearnedTextView;

    @BindView(R.id.my_best_text_view)
    MyBestTextView myBestTextView;

    @BindView(R.id.swipe_count_text_view)
    SwipeCountTextView swipeCountTextView;

    @BindView(R.id.learn_time_text_view)
    LearnTimeTextView learnTimeTextView;

    @BindView(R.id.button_start_test)
    Button startTestButton;

    @BindView(R.id.button_learn_again)
    Button learnAgainButton;

    private Unbinder unbinder;

    /**
     * Each click handler checks it when tapped, and the delayed runnables read it again when they
     * run.
     */
    private LearnFinishListener listener;

    /**
     * All result values come from setLearnResult and must be set before onCreateView runs, since it reads
     * them to fill the views.
     */
    private int testCount, learnAgainCount;
    private int totalLearned, sessionLearned, bestSwipes, bestLearned, swipeCount;
    private double learnTime;

    /**
     * When false, isProOfferEligible returns false without opening Realm, so no upgrade alert is
     * ever shown.
     */
    private boolean proOfferEnabled;

    /**
     * Positive-button handler of the alert shown from the start-test button. Both arguments are
     * unused, and the screen is started with USER_GENERATED_WORDS as its source and null as the
     * third argument.
     */
    private void openMoreDetailFromStartTest(DialogInterface dialogInterface, int i) {
        Intent intent = PrirovexProExplainActivity.createIntent(requireContext(),
                ProExplainSource.USER_GENERATED_WORDS, null);
        startActivity(intent);
    }

    /**
     * Opens the default Realm only when proOfferEnabled is true, and the try-with-resources closes
     * it before the result is returned. The result is what WordUtils.hasWordsAtLeast gives for a
     * minimum of 1.
     */
    private Boolean isProOfferEligible() {
        if (proOfferEnabled) {
            try (Realm realm = Realm.getDefaultInstance()) {
                return WordUtils.hasWordsAtLeast(realm, 1);
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the same intent as openMoreDetailFromStartTest; it is attached to the alert shown
     * from the learn-again button.
     */
    private void openMoreDetailFromLearnAgain(DialogInterface dialogInterface, int i) {
        Intent intent = PrirovexProExplainActivity.createIntent(requireContext(),
                ProExplainSource.USER_GENERATED_WORDS, null);
        startActivity(intent);
    }

    /**
     * リスナーを設定します
     *
     * @param listener リスナ
     */
    public void setListener(LearnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after onCreateDialog, so requireDialog returns the dialog built there. The window is
     * sized to the display's full pixel size, e.g. 1080 by 2340 on such a screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = requireDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 学習結果をセットします
     *
     * @param testCount     これを元にテスト開始ボタンに件数を表示する
     * @param learnAgainCount これを元にさらに勉強するボタンに件数を表示する
     * @param totalLearned      登録単語総数
     * @param sessionLearned    セッション中の新規登録単語数
     * @param bestSwipes        スワイプ数記録
     * @param bestLearned       登録数記録
     * @param swipeCount        スワイプ数
     * @param learnTime         学習時間
     */
    public void setLearnResult(int testCount, int learnAgainCount, int totalLearned, int sessionLearned,
                               int bestLearned, int bestSwipes, int swipeCount, double learnTime, boolean proOfferEnabled) {
        // Only stores the values and redraws nothing, so a call after onCreateView shows nothing
        // until the view is rebuilt. The arguments are positional: the fifth int is bestLearned
        // and the sixth is bestSwipes.
        this.testCount = testCount;
        this.learnAgainCount = learnAgainCount;
        this.totalLearned = totalLearned;
        this.sessionLearned = sessionLearned;
        this.bestLearned = bestLearned;
        this.bestSwipes = bestSwipes;
        this.swipeCount = swipeCount;
        this.learnTime = learnTime;
        this.proOfferEnabled = proOfferEnabled;
    }

    /**
     * 「Proへアップグレード」をダイアログで表示する必要があるかどうかを計算します。
     * @return アップグレードを促す必要があるかどうか
     */
    public Boolean isProPromptNeeded(Context context) {
        // Short-circuits in order: a Pro user or a logged-out user gets false before Realm is
        // touched. For example, a logged-in non-Pro user with proOfferEnabled true and at least
        // one word gets true.
        return !UserManager.getInstance().isPro(context)
                && UserManager.getInstance().isLoggedIn(context)
                && isProOfferEligible();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_learn_finish, container, false);
        // unbinder is released in onDestroyView; the views are valid only between onCreateView and onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Each format string takes its count as the argument, e.g. a testCount of 12 fills 12 into
        // the start-test title. Without an earlier setLearnResult call, both counts are 0.
        startTestButton.setText(String.format(getString(R.string.button_title_learn_finish_start_test), testCount));
        learnAgainButton.setText(String.format(getString(R.string.button_title_learn_finish_again), learnAgainCount));
        // With learnAgainCount at 0 the button is disabled, so taps on it never reach
        // onClickAgainButton.
        learnAgainButton.setEnabled(learnAgainCount > 0);

        // Each custom view formats its own text; myBestTextView also receives sessionLearned
        // alongside the two records.
        totalLearnedTextView.showTotalLearned(getActivity(), totalLearned, sessionLearned);
        myBestTextView.showPersonalBest(getActivity(), bestSwipes, sessionLearned, bestLearned);
        swipeCountTextView.showSwipeCount(getActivity(), swipeCount);
        learnTimeTextView.showLearnTime(getActivity(), learnTime);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, the button and text view fields stay null until the next onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.button_learn_again)
    void onClickAgainButton() {
        if (listener != null) {
            // Cancel closes only the alert and leaves this dialog open with the button still
            // clickable.
            if (isProPromptNeeded(requireContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary);
                builder.setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary);

                builder.setPositiveButton(R.string.dialog_button_more_detail_text, (DialogInterface dialogInterface, int i) -> {
                    openMoreDetailFromLearnAgain(dialogInterface, i);
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {});

                builder.show();
            } else {
                // The button is made unclickable before posting, so a second tap within the 400 ms
                // cannot queue another onLearnAgain.
                learnAgainButton.setClickable(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the listener is called, so onLearnAgain
                        // runs with this dialog already closing.
                        dismiss();
                        listener.onLearnAgain();
                    }
                }, 400);
            }
        }
    }

    @OnClick(R.id.button_back_home)
    void onClickHomeButton() {
        if (listener != null) {
            // Calls onHome at once, with no Pro check, no delay and no dismiss.
            listener.onHome();
        }
    }

    @OnClick(R.id.button_start_test)
    void onClickStartTestButton() {
        if (listener != null) {
            if (isProPromptNeeded(requireContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary);
                builder.setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary);

                builder.setPositiveButton(R.string.dialog_button_more_detail_text, (DialogInterface dialogInterface, int i) -> {
                    openMoreDetailFromStartTest(dialogInterface, i);
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {});

                builder.show();
            } else {
                // Unlike the learn-again path, this path does not dismiss the dialog before
                // onStartTest is called.
                startTestButton.setClickable(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStartTest();
                    }
                }, 400);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created with the fragment's theme. The onBackPressed override replaces the default
        // cancel-on-back.
        Dialog dialog = new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back closes the whole activity instead of just the dialog
                requireActivity().finish();
            }
        };

        // Requested here, before the fragment places its view in the dialog, because window
        // features must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do nothing, so the dialog is left only through the buttons or the back
        // override.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Implemented by the host and called on the main thread. onStartTest and onLearnAgain arrive
     * 400 ms after the tap; onHome arrives immediately.
     */
    public interface LearnFinishListener {
        void onStartTest();

        void onLearnAgain();

        void onHome();
    }
}
