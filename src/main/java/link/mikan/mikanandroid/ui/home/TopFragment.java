/*
 * Drives the home screen for the current word book. Each resume reloads today's score, word
 * counts, rank labels, learn buttons and the rank chart pager from Realm and the account settings,
 * then posts learning data to the server and may open one popup screen or dialog. A single
 * shownPopup code is reset to 0 on resume and set by the first popup that opens, so later checks
 * that test it skip theirs; canGoBack reads the same code during the first tutorial. The learn
 * buttons go through downloadAudioAndStartLearning, which fetches speech files from S3 on an Rx io
 * thread, and then startLearning, which takes word ids from the loaded book outline and opens the
 * activity for the stored learn mode. Paging the chart changes the current rank or the rank mode
 * string ("Normal", "All", "Pay", "Free") and refreshes the same views.
 */
package link.mikan.mikanandroid.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

import hl.Analytics;
import tracking.ProExplainSource;

import io.realm.Realm;
import io.realm.RealmAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.PrirovexApplication;
import link.prirovex.mikanandroid.R;
import util.ErrorReporter;
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator;
import link.prirovex.mikanandroid.data.datasource.remote.api.python.request.PythonRankingRequest;
import link.prirovex.mikanandroid.data.datasource.remote.api.python.response.PythonRankingResponse;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Rank;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.DailyCategoryLearningsRequest;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.MasteredRanksRequest;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.CategoryRanksResponse;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.DailyCategoryLearningsResponse;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.MasteredRanksResponse;
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource;
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSource;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus;
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline;
import link.mikan.mikanandroid.ui.LimitedOfferActivity;
import link.mikan.mikanandroid.ui.PrirovexProExplainActivity;
import link.prirovex.mikanandroid.legacy.ui.ReviewRequestDialogFragment;
import link.mikan.mikanandroid.ui.setting.SelectClassYearActivity;
import link.mikan.mikanandroid.ui.home.menus.category_list.CategoryTagsFragment;
import link.mikan.mikanandroid.ui.home.menus.user_generated_category.LegacyEditUGWordActivity;
import link.mikan.mikanandroid.ui.home.performance.PerformanceActivity;
import link.prirovex.mikanandroid.ui.learn.LearnActivity;
import link.mikan.mikanandroid.ui.pro.MyPageActivity;
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.RankUpTestActivity;
import link.mikan.mikanandroid.ui.ranking.RankingActivity;
import link.prirovex.mikanandroid.ui.speaking.SpeakingExamActivity;
import link.mikan.mikanandroid.ui.test.LegacyTestActivity;
import link.mikan.mikanandroid.ui.word_list.LegacyWordListActivity;
import link.mikan.mikanandroid.utils.DateFormatter;
import link.mikan.mikanandroid.ui.setting.LearnSettingActivity;
import link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity;
import link.prirovex.mikanandroid.utils.S3Manager;

import ll.AccountManager;
import ll.Category;
import ll.DailyScore;
import link.prirovex.mikanandroid.legacy.Word2;

import lm.AppPrefs;
import lm.BackPressHandler;
import lm.ErrorHandler;
import app.util.Logger;
import lm.PromotionDialogHelper;
import lm.ReviewRequestPrefs;
import util.SpeechPlayer;
import lm.TutorialStep;
import common.UrlOpener;

import ml.CategoryRepository;
import ml.DailyScoreRepository;
import ml.MasteryChecker;
import ml.StudyStatistics;
import ml.WordSelector;

import nl.CategoryRank;
import database.UserGeneratedRank;

import pl.Stopwatch;

import vl.RemindTimeProvider;

/**
 * Implementing BackPressHandler lets this fragment refuse a back press through canGoBack while the
 * first tutorial is showing.
 */
public class TopFragment extends BaseTopFragment implements BackPressHandler {

    /**
     * Every Rx subscription started here is added to this one container: rank updates, mastery
     * updates, posts, ranking and audio downloads. onDestroy clears it, which disposes whatever is
     * still running.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Recomputed by updateWordCounts for the current rank mode. A value of 0 disables the
     * unarchived button and makes its click only log.
     */
    private int unarchivedWordCount = 0;
    /**
     * Recomputed by updateWordCounts. Zero switches the new-learn button to its random label and
     * makes a click store learn type 2 instead of 0.
     */
    private int newWordCount = 0;
    /**
     * 0 means no ranking is known and shows the "none" label. Only onRankingFetched sets it, and
     * resume does not reset it, so the last fetched value is shown until a new response arrives.
     */
    private int ranking = 0;
    /**
     * Popup gate, reset to 0 on every resume. Each popup writes its own code: 1 tutorial, 3
     * performance, 4 rank achievement, 5 category achievement, 6 daily goal, 7 review request, 10
     * promotion, 11 class year, 12 survey. Most popup checks return early unless it is still 0.
     */
    private int shownPopup = 0;
    @BindView(R.id.chart_view_pager) ChartViewPager viewPager;
    @BindView(R.id.time_text_view) TextView timeTextView;
    @BindView(R.id.total_learned_text_view) TextView totalLearnedTextView;
    @BindView(R.id.ranking_text_view) TextView rankingTextView;
    @BindView(R.id.current_rank_text_view) TextView currentRankTextView;
    @BindView(R.id.selected_rank_text_view) TextView selectedRankTextView;
    @BindView(R.id.relearn_button) Button relearnButton;
    @BindView(R.id.new_learn_button) Button newLearnButton;
    @BindView(R.id.unarchived_learn_button) Button unarchivedLearnButton;
    @BindView(R.id.daily_goal_button) Button dailyGoalButton;
    @BindView(R.id.prefix_daily_goal_text_view) TextView prefixDailyGoalTextView;
    @BindView(R.id.time_base_text_view) TextView timeBaseTextView;
    @BindView(R.id.ranking_base_text_view) TextView rankingBaseTextView;
    @BindView(R.id.cover_view) View coverView;
    @BindView(R.id.parent_layout) ConstraintLayout parentLayout;
    @BindView(R.id.word_image_view) ImageView wordImageView;
    @BindView(R.id.achievement_badge_image_button) ImageButton achievementBadgeImageButton;
    /**
     * Fetches the book document for a category id; loadBookOutline uses it for ordinary
     * categories.
     */
    BookDataSource bookDataSource;
    /**
     * Fetches the user's own book; loadBookOutline uses it when the current category is user
     * generated.
     */
    UserGeneratedBookDataSource userGeneratedBookDataSource;
    /**
     * Turns a book id into the BookOutline that the word-list and learning paths read.
     */
    ql.BookOutlineRepository bookOutlineRepository;

    /**
     * Created and initialised in onCreate and released in onDestroy. It supplies word ids, the
     * relearn threshold and the limited-offer decision.
     */
    private TopPresenter presenter;

    private AccountManager accountManager;
    /**
     * Opened in onCreateView and closed in onDestroyView. All main-thread queries for counts, rank
     * names and mastery go through it, so they are only valid between those two calls.
     */
    private Realm realm;

    /**
     * Loaded first in onResume, because updateDailyGoal, updateLearnTime and
     * updateTotalLearnedAndRanking read it without a null check.
     */
    private DailyScore todayScore;

    private ChartPagerAdapter chartPagerAdapter;
    private ChartPageChangeListener pageChangeListener;
    /**
     * Non-null only when more than 200 audio files are missing. It decides whether learning starts
     * at once or only after the download completes.
     */
    private DownloadProgressDialogFragment progressDialog;
    private Unbinder unbinder;
    /**
     * Written inside the async Realm transaction in postDailyLearnings and read on its success
     * callback. It stays null when the factory builds no request, and then nothing is posted.
     */
    private DailyCategoryLearningsRequest dailyCategoryLearningsRequest;

    /**
     * Handles of async Realm transactions, cancelled in onPause. Each resume adds one entry.
     */
    private List<RealmAsyncTask> asyncTasks = new ArrayList<>();

    /**
     * Static, so another screen can set it through setShouldShowRankAchievement before this
     * fragment resumes. updateAchievementBadge consumes it once when it opens the rank achievement
     * screen.
     */
    private static boolean shouldShowRankAchievement;
    /**
     * Static flag, set through setShouldRequestReview. showReviewRequestIfNeeded clears it as soon
     * as it reads it as true, whether or not a dialog appears.
     */
    public static boolean shouldRequestReview;

    /**
     * Stops the tutorial from opening again on later resumes. A stored preference flag or the
     * first tutorial's b callback turns it back on.
     */
    private boolean canShowTutorial = true;
    /**
     * True for 2 seconds after the first blocked back press; a second press in that window is
     * allowed.
     */
    private boolean isBackPressedRecently = false;

    /**
     * Null until loadBookOutline's callback delivers an outline. The word-list menu, the rank-up
     * test and startLearning read the book id through it.
     */
    private BookOutline bookOutline = null;
    private Stopwatch stopwatch = new Stopwatch();
    /**
     * Makes the first resume load the book outline even if the category has not changed.
     */
    private boolean isFirstResume = true;

    /**
     * Builds the presenter with its own learning repository and default Realm instances, then
     * initialises it with the context before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ol.LearningRepository repository = new ol.LearningRepository(Realm.getDefaultInstance(), new ol.LearningDao(Realm.getDefaultInstance()), getActivity());
        presenter = new TopPresenter(AccountManager.getInstance(), Realm.getDefaultInstance(), repository, getActivity());
        presenter.init(requireContext());
    }

    /**
     * Inflates the top menu and forces the word-list entry visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.top_menu, menu);
        MenuItem item;
        item = menu.findItem(R.id.menu_word_list);
        item.setVisible(true);
    }

    /**
     * Binds the views, opens the Realm used by all main-thread queries and wires the chart's page
     * listener to the rank paging logic. Rank names are refreshed from the server once per view
     * creation, not on every resume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        realm = Realm.getDefaultInstance();
        setHasOptionsMenu(true);

        // The listener gets coverView and reports page moves back here. moveToNextPage and
        // moveToPreviousPage then change the rank or the rank mode.
        pageChangeListener = new ChartPageChangeListener(coverView);
        pageChangeListener.setOnPageMovedListener(new ChartPageChangeListener.OnPageMovedListener() {
            @Override
            public void onNextPage() {
                moveToNextPage();
            }

            @Override
            public void onPreviousPage() {
                moveToPreviousPage();
            }
        });

        rankingBaseTextView.setEnabled(true);
        // The time area is clickable only when the my-page feature flag is on; onClickTimeBaseView
        // opens that page.
        timeBaseTextView.setEnabled(lm.FeatureFlags.isMyPageEnabled(getActivity()));

        accountManager = AccountManager.getInstance();

        // User-generated categories show a different image in place of the default word image.
        if (accountManager.isUserGeneratedCategory(getActivity())) {
            wordImageView.setImageResource(R.drawable.img_bell);
        }

        fetchUpdatedRanks();

        return rootView;
    }

    /**
     * Clears the subscriptions on an io thread through a one-shot Observable, then releases the
     * presenter before the platform teardown.
     */
    @Override
    public void onDestroy() {
        if (disposables != null) {
            io.reactivex.Observable.create(emitter -> {
                disposables.clear();
                emitter.onComplete();
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }
        presenter.release();
        super.onDestroy();
    }

    /**
     * Closes the fragment's Realm together with the view. Any main-thread query after this point
     * would hit a closed instance, so the view-bound update methods are only valid between
     * onCreateView and here.
     */
    @Override
    public void onDestroyView() {
        if (realm != null) {
            realm.close();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Rebuilds the whole screen for the current category and rank. The order matters: today's
     * score comes first, a rank-mode change from applyFreePatternIfNeeded comes before counts and
     * pager setup, and each popup check runs after the ones before it, which may already have
     * claimed shownPopup.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every later update that shows counts or time reads this snapshot.
        todayScore = DailyScoreRepository.getTodayScore(realm);
        // Lets at most one gated popup open per resume; each show method writes its own non-zero
        // code.
        shownPopup = 0;
        shouldShowRankAchievement = false;
        Category category = accountManager.getCurrentCategory(getActivity());
        // Without a current category nothing else on the screen is refreshed.
        if (category == null) {
            return;
        }
        // Loading is asynchronous. During this resume bookOutline may still be null or belong to
        // the previous category until the callback assigns it.
        if (isFirstResume || AccountManager.getInstance().isCategoryChanged(requireContext())) {
            loadBookOutline(category.getId());
            isFirstResume = false;
        }
        // A pro-only book is usable by pro users or when the category itself was purchased;
        // otherwise a dialog that cannot be dismissed sends the user to plans or to the book list.
        // This dialog does not set shownPopup.
        boolean canUseCategory = accountManager.isPro(getActivity()) || category.isPurchased();
        if (category.isProOnly() && !canUseCategory) {
            showProBookUnavailableDialog();
        }
        // Mastery is recomputed on an io thread with its own Realm. The emitter only completes, so
        // the onNext handler never runs and the completion refreshes the badge on the main thread;
        // an error is swallowed and leaves the badge as it was.
        disposables.add(io.reactivex.Observable.create(emitter -> updateMasteryStatus(category, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> onMasteryUpdated(o), e -> onMasteryUpdateFailed(e), () -> updateAchievementBadge()));
        if (accountManager.getRankMode(getActivity()).equals("All")) {
            shouldShowRankAchievement = false;
        }
        // A fully mastered category is marked in Realm and, if no popup has opened yet, shows the
        // category achievement screen. Code 5 then blocks the later gated popups in this resume.
        if (MasteryChecker.isCategoryMastered(realm, category)) {
            CategoryRepository.markMastered(realm, category);
            if (shownPopup == 0) {
                startActivity(CategoryAchievementActivity.intentFor(getActivity()));
                shouldShowRankAchievement = false;
                category.setMasteredShown(true);
                shownPopup = 5;
                stopwatch.updateCategoryMasterStatus(category, MasterStatus.mastered_and_shown);
            }
        }
        // May switch the mode to "Free" and the rank to 1, so it must run before the counts,
        // labels and pager below read the mode.
        applyFreePatternIfNeeded(category);
        updateWordCounts();
        chartPagerAdapter = new ChartPagerAdapter(getActivity(), realm);
        // Rank count plus one pages: the extra last page is the "All" view. With 10 ranks there
        // are 11 pages; "Normal" at rank 3 maps to page 2, while "All" uses the stored rank
        // itself, so rank 10 in "All" maps to page 10, the eleventh page.
        chartPagerAdapter.setPageCount(accountManager.getCurrentCategory(getActivity()).getRankCount() + 1);
        if (accountManager.getRankMode(getActivity()).equals("All")) {
            pageChangeListener.setCurrentPage(accountManager.getCurrentRank(getActivity()));
        } else {
            pageChangeListener.setCurrentPage(accountManager.getCurrentRank(getActivity()) - 1);
        }
        pageChangeListener.setCategory(accountManager.getCurrentCategory(getActivity()));
        // The same listener instance is re-added on every resume, so old registrations are cleared
        // first to avoid duplicate page events.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(chartPagerAdapter);
        viewPager.setCurrentItem(accountManager.getRankMode(getActivity()).equals("All")
                ? accountManager.getCurrentRank(getActivity())
                : accountManager.getCurrentRank(getActivity()) - 1);
        // Popup checks run in this order: review or promotion, class year, performance, then
        // tutorial. The tutorial check does not look at shownPopup and can overwrite the code with
        // 1.
        showReviewRequestIfNeeded();
        updateLearnTime();
        updateRankTexts();
        updateLearnButtons();
        updateTotalLearnedAndRanking();
        showClassYearRequestIfNeeded();
        showPerformanceIfNeeded();
        showTutorialIfNeeded();
        ml.DailyCategoryLearningsRequestFactory.clear();
        // Refreshed after the mode, rank and page were set above, so the chart reflects this
        // resume's state.
        chartPagerAdapter.refresh();
        // Both posts run on every resume; each one marks its posted date only when its request
        // completes.
        postMasteredRanks();
        postDailyLearnings();
        // A due limited offer takes precedence. In that case the daily goal button and the survey
        // are not updated during this resume.
        if (presenter.shouldShowLimitedOffer()) {
            startActivity(LimitedOfferActivity.Companion.createIntent(getActivity(), "three_day"));
            presenter.onLimitedOfferShown();
        } else {
            updateDailyGoal();
            showProSurveyIfNeeded();
        }
    }

    /**
     * Cancels the async Realm transactions that are still pending, so a transaction started on
     * resume does not deliver its callback after pause. Null and already cancelled tasks are
     * skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (RealmAsyncTask task : asyncTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
    }

    /**
     * Both entries open activities for result with request code 1 on the host activity, so the
     * host receives the result rather than this fragment. The method returns true for every item,
     * including unhandled ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                getActivity().startActivityForResult(LearnSettingActivity.Companion.createIntent(getActivity(), 2), 1);
                break;
            case R.id.menu_word_list: {
                // The list comes from the loaded outline without rank-up or relearn filtering; a
                // null list means the outline could not supply ids.
                List<String> list = presenter.getWordIds(bookOutline, false, false);
                if (list == null) {
                    Toast.makeText(getActivity(), R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show();
                    return true;
                }
                String categoryId = bookOutline.getBookCover().getBook().getId();
                // "Pay" mode shows a fixed message instead of the list. A mode outside these four
                // strings does nothing.
                switch (accountManager.getRankMode(getActivity())) {
                    case "Normal":
                    case "All":
                    case "Free":
                        getActivity().startActivityForResult(LegacyWordListActivity.createIntent(getActivity(), categoryId, list), 1);
                        break;
                    case "Pay":
                        Toast.makeText(getActivity(), "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Blocks the back key only while the first tutorial holds the popup code 1. The first press
     * shows a toast and returns false; a second press within 2000 ms returns true. For example,
     * presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms are both blocked.
     */
    @Override
    public boolean canGoBack() {
        if (shownPopup != 1) {
            return true;
        }
        if (isBackPressedRecently) {
            return true;
        }
        isBackPressedRecently = true;
        Toast.makeText(getActivity(), R.string.toast_text_back_button_on_tutrial, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPressedRecently = false;
            }
        }, 2000L);
        return false;
    }

    /**
     * True only for a non-pro user in a user-generated category whose own word book has reached
     * its limit. startLearning uses it to show the pro dialog instead of starting.
     */
    public Boolean shouldShowProForUserGeneratedBook(Context context) {
        return !AccountManager.getInstance().isPro(context) &&
                AccountManager.getInstance().isUserGeneratedCategory(context) && hasReachedUserGeneratedLimit();
    }

    /**
     * Runs only when the account says the ranks are due and sends the stored last-update time.
     * There is no observeOn, so onRanksUpdated runs on the io thread.
     */
    private void fetchUpdatedRanks() {
        if (!accountManager.shouldUpdateRanks(getActivity())) {
            return;
        }

        disposables.add(PrirovexV1ServiceCreator.getService(getActivity()).getUpdatedRanks(accountManager.getRanksLastUpdatedAt(getActivity()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> onRanksUpdated(response),
                        ErrorHandler::handleError));
    }

    /**
     * Runs on the io thread. It first stores the server's update time so the next fetch asks only
     * for newer changes, then copies display names into the matching local ranks through a Realm
     * opened and closed here, because Realm instances are confined to their thread.
     */
    private void onRanksUpdated(CategoryRanksResponse response) throws Exception {
        accountManager.markRanksUpdated(getActivity());
        accountManager.setRanksUpdatedAt(getActivity(), response.getUpdatedAt());

        Realm realm = Realm.getDefaultInstance();

        try {
            realm.executeTransaction(transactionRealm -> {
                // Only ranks that already exist locally are updated, matched by rank id and
                // category id. Unknown ranks and null names are skipped; an empty name is still
                // written.
                for (Rank rank : response.getRanks()) {
                    CategoryRank categoryRank = realm.where(CategoryRank.class)
                                .equalTo("rankId", rank.getRankId())
                                .equalTo("category.id", rank.getCategoryId())
                                .findFirst();
                    if (categoryRank != null && rank.getDisplayName() != null) {
                        categoryRank.setDisplayName(rank.getDisplayName());
                    }
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Page 0 is the first rank, so the button does nothing there.
     */
    @OnClick(R.id.previous_rank_button)
    void onPreviousRankButtonClicked() {
        int page = pageChangeListener.getCurrentPage();
        if (0 < page) {
            viewPager.setCurrentItem(--page);
        }
    }

    /**
     * The upper bound is the rank count, which is the index of the extra "All" page, so the button
     * can step onto that page but not past it.
     */
    @OnClick(R.id.next_rank_button)
    void onNextRankButtonClicked() {
        //ページ処理
        int page = pageChangeListener.getCurrentPage();
        if (page < accountManager.getCurrentCategory(getActivity()).getRankCount()) {
            viewPager.setCurrentItem(++page);
        }
    }

    @OnClick(R.id.time_base_text_view)
    void onClickTimeBaseView() {
        getActivity().startActivityForResult(MyPageActivity.createIntent(getActivity()), 1);
    }

    /**
     * Learn type 1 is set only when there is something to study; otherwise the click only logs a
     * fixed message.
     */
    @OnClick(R.id.unarchived_learn_button)
    void onClickUnarchivedLearnButton() {
        if (0 < unarchivedWordCount) {
            accountManager.setLearnType(1);
            downloadAudioAndStartLearning(accountManager.getCurrentCategory(getActivity()), accountManager.getCurrentRank(getActivity()));
        } else {
            Logger.log("苦手な単語がありません。");
        }
    }

    /**
     * Learn type 0 is used while new words remain and 2 once none are left, which matches the
     * random-learn label set in updateLearnButtons. User-generated categories skip the audio
     * download and start at once.
     */
    @OnClick(R.id.new_learn_button)
    void onClickNewLearnButton() {
        if (0 < newWordCount) accountManager.setLearnType(0);
        else       accountManager.setLearnType(2);

        if (accountManager.isUserGeneratedCategory(getActivity())) {
            startLearning();
        } else {
            downloadAudioAndStartLearning(accountManager.getCurrentCategory(getActivity()), accountManager.getCurrentRank(getActivity()));
        }
    }

    /**
     * Relearning is offered when the current rank is unlocked or its rank-up test has been passed;
     * otherwise the button starts the rank-up test. updateLearnButtons shows the matching label
     * for these two cases.
     */
    @OnClick(R.id.relearn_button)
    void onClickRelearnButton() {
        if (accountManager.getCurrentRank(getActivity()) <= accountManager.getCurrentCategory(getActivity()).getUnlockedRank()
                || accountManager.isRankUpTestPassed(getActivity())) {
            WordSelector.RelearnAvailability selector = WordSelector.getRelearnAvailability(realm, accountManager.getCurrentCategory(getActivity()));
            int threshold = presenter.getRelearnThreshold();
            // Below the presenter's threshold the click only shows a toast that includes the
            // threshold. The button is greyed through setActivated(false), not disabled, so it
            // still reaches this check.
            if (!selector.isAvailable(threshold)) {
                Toast.makeText(getActivity(), getString(R.string.toast_text_top_relearn_disabled, threshold), Toast.LENGTH_SHORT).show();
                return;
            }

            // Learn type 3 makes startLearning request relearn word ids; each choice below then
            // stores a relearn mode from 0 to 4 before starting.
            accountManager.setLearnType(3);
            new RelearnChoiceDialogFragment.RelearnChoiceDialogFragmentBuilder()
                    .setSummary(selector)
                    .setListener(new RelearnChoiceDialogFragment.RelearnChoiceListener() {
                        @Override
                        public void onTodayLearned() {
                            // Today's-learned relearn is limited to pro users unless the
                            // all-features flag is set; other users get the pro explanation
                            // screen.
                            boolean isPro = accountManager.isPro(getActivity());
                            if (lm.FeatureFlags.isAllFeaturesUnlocked || isPro) {
                                accountManager.setRelearnMode(4);
                                startLearning();
                            } else {
                                getActivity().startActivityForResult(PrirovexProExplainActivity.createIntent(getActivity(), ProExplainSource.TODAY_LEARNED, null), 1);
                            }
                        }

                        @Override
                        public void onPerfect() {
                            accountManager.setRelearnMode(0);
                            startLearning();
                        }

                        @Override
                        public void onCertain() {
                            accountManager.setRelearnMode(1);
                            startLearning();
                        }

                        @Override
                        public void onUncertain() {
                            accountManager.setRelearnMode(2);
                            startLearning();
                        }

                        @Override
                        public void onUnarchived() {
                            accountManager.setRelearnMode(3);
                            startLearning();
                        }
                    })
                    .build()
                    .showDialog(getActivity().getSupportFragmentManager());

        } else {
            // ランクアップテストを開始

            List<String> list = presenter.getWordIds(bookOutline, true, false);
            // Rank-up test words come from the outline with the first flag set to true; a null
            // list means the outline could not supply them.
            if (list == null) {
                Toast.makeText(getActivity(), R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show();
                return;
            }
            String categoryId = bookOutline.getBookCover().getBook().getId();
            List<String> rankupTestWordIds = presenter.getRankUpTestWordIds(bookOutline);
            startActivity(RankUpTestActivity.createIntent(getActivity(), categoryId, list, rankupTestWordIds));
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the per-rank audio folder exists and counts the words in the rank, or in the free
     * subset in "Free" mode, that have no file named after their word id with ".mp3". More than
     * 200 missing shows a progress dialog and learning waits for the download; otherwise learning
     * starts at once and the download continues in the background. For example, 250 missing words
     * open the dialog and 50 missing words start learning straight away.
     */
    private void downloadAudioAndStartLearning(Category category, int rankId) {
        File parent = new File(SpeechPlayer.getAudioPath(getActivity(), category.getKey(), null, null), String.valueOf(rankId));
        if (!parent.exists()) {
            if (parent.mkdir()) {
                parent = new File(SpeechPlayer.getAudioPath(getActivity(), category.getKey(), null, null), String.valueOf(rankId));
            }
        }

        List<Word2> wordList;
        if ("Free".equals(accountManager.getRankMode(requireContext()))) {
            wordList = WordSelector.getFreeWords(realm, category,
                    rankId,
                    accountManager.getCurrentCategory(getActivity()).getFreeWordCount());
        } else {
            wordList = WordSelector.getWords(realm, category,
                    rankId);
        }

        // The folder listing is taken once and reused both for the missing count and inside every
        // downloadAudio call. A null listing, for example when the folder could not be created,
        // starts learning without downloading.
        File[] files = parent.listFiles();
        if (files == null) {
            startLearning();
            return;
        }

        List<Word2> downloadWordList = new ArrayList<>();
        for (Word2 word : wordList) {
            boolean flag = false;
            for (File file : files) {
                if (file.getName().equals(word.getWordId() + ".mp3")) {
                    flag = true;
                    break;
                }
            }
            if (!flag) downloadWordList.add(word);
        }

        if (downloadWordList.size() > 200) {
            this.progressDialog = DownloadProgressDialogFragment.newInstance(category, rankId, downloadWordList.size());
            progressDialog.show(getActivity().getFragmentManager(), "DLProgressDialogFragment");
        } else {
            this.progressDialog = null;
        }

        AmazonS3 s3 = S3Manager.getApNortheast1Client();
        // Every word in the list is passed through downloadAudio on the io scheduler, not only the
        // missing ones, so files whose remote timestamp changed are fetched again. toList makes
        // completion fire once after the last word. downloadAudio catches its own exceptions, so a
        // single failed word yields false instead of ending the stream.
        io.reactivex.Observable single = io.reactivex.Observable.fromIterable(wordList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(word -> downloadAudio(category, rankId, s3, files, word))
                .toList().toObservable();

        // Without a dialog learning starts now, and onDownloadCompleted will do nothing when the
        // download finishes.
        if (progressDialog == null) {
            startLearning();
        }

        disposables.add(single
                .subscribe((io.reactivex.functions.Consumer<List>) list -> onDownloadCompleted(list), (io.reactivex.functions.Consumer<Throwable>) e -> onDownloadError(e)));
    }

    /**
     * Returns true when the local copy matches the remote last-modified time, false on any failure,
     * which the errors are logged and not rethrown for.
     */
    private Boolean downloadAudio(Category category, int rankId, AmazonS3 s3, File[] files, Word2 word) throws Exception {
        // map runs on an io thread, so the dialog progress is moved to the UI thread; it advances
        // once for each word processed.
        if (progressDialog != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.incrementProgress();
                }
            });
        }

        // A null context builds the object key rather than a local path; the same key names the
        // object in the bucket.
        String fileName = SpeechPlayer.getAudioPath(null, category.getKey(), rankId,
                word.getWordId());
        Logger.log("fileName " + fileName);

        try {
            GetObjectRequest req = new GetObjectRequest("example-audio-bucket",
                    fileName);
            S3Object s3Object    = s3.getObject(req);

            for (File file : files) {
                // A local file counts as current only when its name matches and its last-modified
                // time equals the remote one exactly. The remote object is then closed without
                // reading its content.
                if (file.getName().equals(word.getWordId() + ".mp3")
                        && s3Object.getObjectMetadata().getLastModified().getTime() == file.lastModified()) {
                    s3Object.close();
                    return true;
                }
            }

            S3ObjectInputStream stream = s3Object.getObjectContent();
            // The key is split on "/", and segments 1 to 3 are passed to saveAudio together with
            // the remote timestamp. Segment 2 must parse as an integer, or the exception is caught
            // below and the word yields false.
            String[]            array  = s3Object.getKey().split("/", 0);
            return SpeechPlayer.saveAudio(stream, getActivity(), array[1], Integer.valueOf(array[2]), array[3], s3Object.getObjectMetadata().getLastModified().getTime());
        } catch (Exception e) {
            Logger.log(e.getMessage());
            return false;
        }
    }

    /**
     * Without a dialog, learning already started in downloadAudioAndStartLearning, so there is
     * nothing left to do. With one, the dialog is dismissed and learning starts only if the app is
     * still in the foreground, so no activity opens over another app.
     */
    private void onDownloadCompleted(List list) throws Exception {
        if (progressDialog == null) return;

        progressDialog.dismiss();

        if (PrirovexApplication.get(getActivity()).isForeground()) {
            startLearning();
        }
    }

    /**
     * Stream errors get here only from outside downloadAudio, because it catches its own
     * exceptions. The stack trace is printed and the failure path follows.
     */
    private void onDownloadError(Throwable e) throws Exception {
        e.printStackTrace();
        onDownloadFailed();
    }

    /**
     * Like completion, this does nothing when no dialog was shown. In the foreground it offers a
     * retry of the whole download, or a choice to start learning with whatever audio is already on
     * disk.
     */
    private void onDownloadFailed() {
        if (progressDialog == null) return;

        progressDialog.dismiss();

        if (PrirovexApplication.get(getActivity()).isForeground()) {
            ErrorHandler.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Category category = CategoryRepository.getCurrentCategory();
                    // A retry restarts at the current rank of the current category.
                    downloadAudioAndStartLearning(category, accountManager.getCurrentRank(getActivity()));
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startLearning();
                }
            });
        }
    }

    /**
     * Checks, in order, the user-generated limit, that the current rank has words, and that the
     * outline gives a word list. Then it opens the activity for the stored learn mode: 2 test, 3
     * learn, 4 speaking exam. Any other mode value returns without opening anything.
     */
    private void startLearning() {
        if (shouldShowProForUserGeneratedBook(requireContext())) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                    .setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                    .setPositiveButton(R.string.dialog_button_more_detail_text, (dialog, which) -> onMoreDetailClicked(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which))
                    .show();
            return;
        }

        // 単語がない場合
        if (!WordSelector.hasWords(realm, accountManager.getCurrentCategory(getActivity()), accountManager.getCurrentRank(getActivity()))) {
            Toast.makeText(getActivity(), R.string.toast_rank_has_no_words, Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> list;
        // Learn type 3 is set only by the relearn button, so only relearn asks the presenter for
        // relearn-filtered ids.
        if (AccountManager.getInstance().getLearnType() == 3) {
            list = presenter.getWordIds(bookOutline, false, true);
        } else {
            list = presenter.getWordIds(bookOutline, false, false);
        }
        if (list == null) {
            Toast.makeText(getActivity(), R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show();
            return;
        }
        // The word-list, rank-up test and learning paths all take the category id from the
        // outline's book rather than from the account's category.
        String categoryId = bookOutline.getBookCover().getBook().getId();

        switch (AppPrefs.getLearnMode(getActivity())) {
            case 2:
                startActivity(LegacyTestActivity.createIntent(getActivity(), null, categoryId, list));
                break;
            case 3:
                startActivity(LearnActivity.Companion.createIntent(getActivity(), categoryId, list));
                break;
            case 4:
                startActivity(SpeakingExamActivity.createIntent(requireContext(), categoryId, list));
                break;
        }
    }

    private void onMoreDetailClicked(DialogInterface dialog, int which) {
        startActivity(PrirovexProExplainActivity.createIntent(requireContext(), ProExplainSource.USER_GENERATED_WORDS, null));
    }

    /**
     * Runs inside the async Realm transaction on Realm's worker thread and stores the request in a
     * field for the success callback to read on the main thread.
     */
    private void createDailyLearningsRequest(String lastPostedDate, Realm realm) {
        this.dailyCategoryLearningsRequest = ml.DailyCategoryLearningsRequestFactory.create(realm, lastPostedDate);
    }

    /**
     * The completion handler records the posted date. On an error only ErrorHandler runs, the date
     * is not advanced, and the next resume builds its request from the same last-posted date.
     */
    private void postDailyCategoryLearnings(Integer userId) {
        Logger.log("on success: " + dailyCategoryLearningsRequest);
        if (dailyCategoryLearningsRequest != null && disposables != null) {
            disposables.add(PrirovexV1ServiceCreator.getService(getActivity())
                    .postDailyCategoryLearningsRx(userId, dailyCategoryLearningsRequest)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> onDailyLearningsResponse(response),
                            ErrorHandler::handleError,
                            () -> onDailyLearningsPosted()
                    ));
        }
    }

    /**
     * The response body is not used; only completion matters for this post.
     */
    private static void onDailyLearningsResponse(DailyCategoryLearningsResponse response) throws Exception {
    }

    private void onDailyLearningsPosted() throws Exception {
        DateFormatter.markDailyLearningsPosted(getActivity());
    }

    /**
     * The user id and last-posted date are read on the main thread before the transaction starts,
     * because the transaction body runs on another thread. The task handle is kept so onPause can
     * cancel it before its callback runs.
     */
    private void postDailyLearnings() {
        Realm realm = this.realm;
        Integer userId = accountManager.getUserId(getActivity());
        String lastPostedDate = DateFormatter.getLastPostedDate(getActivity());
        asyncTasks.add(realm
                .executeTransactionAsync(r -> this.createDailyLearningsRequest(lastPostedDate, r),
                        () -> this.postDailyCategoryLearnings(userId)));
    }

    /**
     * A null request from the factory means there is nothing to send. Completion records the
     * posted date, and errors leave it unchanged so the next resume tries again.
     */
    private void postMasteredRanks() {
        MasteredRanksRequest masteryRanksRequest = ml.MasteredRanksRequestFactory.create(getActivity());

        if (masteryRanksRequest == null) return;

        disposables.add(PrirovexV1ServiceCreator.getService(getActivity())
                .postMasteredRanks(accountManager.getUserId(getActivity()), masteryRanksRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> onMasteredRanksResponse(response),
                        ErrorHandler::handleError,
                        () -> onMasteredRanksPosted()
                ));
    }

    private void onMasteredRanksPosted() throws Exception {
        DateFormatter.markMasteredRanksPosted(getActivity());
    }

    /**
     * The response body is not used; only completion matters.
     */
    private static void onMasteredRanksResponse(MasteredRanksResponse response) throws Exception {

    }

    /**
     * Shows how many words are left toward the daily goal, or an achievement label once today's
     * learned count reaches it. For example, a goal of 30 with 12 learned shows 18; with 30 or
     * more learned it shows the label. A goal of 0 hides both views.
     */
    private void updateDailyGoal() {
        int dailyGoal = accountManager.getDailyGoal(getActivity());
        if (dailyGoal == 0) {
            dailyGoalButton.setVisibility(View.GONE);
            prefixDailyGoalTextView.setVisibility(View.GONE);
        } else {
            dailyGoalButton.setVisibility(View.VISIBLE);
            prefixDailyGoalTextView.setVisibility(View.VISIBLE);
            //本日のデイリーゴール達成数を取得。
            int todayAchievedDailyGoalCount = 0 + todayScore.getLearnedCount();
            //デイリーゴールから本日のデイリーゴール達成数を引く。
            int itemsRemaining = dailyGoal - todayAchievedDailyGoalCount;
            if (itemsRemaining > 0) {
                prefixDailyGoalTextView.setVisibility(View.VISIBLE);
                dailyGoalButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                // Converts 8 dp to pixels, rounded by adding 0.5 before truncating. At density 2.0
                // this gives 16.5 and then 16 px; at 3.0 it gives 24.5 and then 24 px.
                int px8dp = (int) (8.f * requireContext().getResources().getDisplayMetrics().density + 0.5f);
                dailyGoalButton.setPadding(0, 0, 0, px8dp);
                dailyGoalButton.setText(String.valueOf(itemsRemaining));
            } else {
                prefixDailyGoalTextView.setVisibility(View.GONE);
                dailyGoalButton.setGravity(Gravity.CENTER);
                dailyGoalButton.setPadding(0, 0, 0, 0);
                dailyGoalButton.setText(R.string.text_label_top_daily_goal_achievement);
                dailyGoalButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                // The achievement screen only opens while no other popup has opened during this
                // resume, and only when DateFormatter allows it.
                if (shownPopup != 0) return;
                if (DateFormatter.shouldShowDailyGoalAchievement(getActivity())) {
                    shownPopup = 6;
                    startActivity(DailyGoalAchieveActivity.Companion.createIntent(getActivity(), accountManager.getCurrentCategory(getActivity()).getName(), false, false, false));
                }
            }
        }
    }

    /**
     * Shows minutes and seconds from 60 seconds up and plain seconds below. For example, 125
     * seconds gives 2 and 5, and 59 seconds gives 59.
     */
    private void updateLearnTime() {
        int learnSeconds = 0 + todayScore.getLearnSeconds();
        if (learnSeconds > 59) {
            timeTextView.setText(String.format(getString(R.string.text_label_top_learn_time_minute),
                    learnSeconds / 60, learnSeconds % 60));
        } else {
            timeTextView.setText(String.format(getString(R.string.text_label_top_time_second), learnSeconds));
        }
    }

    /**
     * First sets the default state: unarchived enabled only with a non-zero count, relearn
     * activated, new-learn enabled and the cover hidden. The rank mode then overrides it. "Pay"
     * locks both learn buttons behind the cover and turns relearn into subscribe or purchase.
     * Other modes show the rank-up test label for a locked rank of an ordinary category, or the
     * recommend label otherwise.
     */
    private void updateLearnButtons() {
        // 苦手な単語
        unarchivedLearnButton.setText(String.format(getString(R.string.button_title_top_unarchived_learn), unarchivedWordCount));
        unarchivedLearnButton.setEnabled(0 != unarchivedWordCount);

        // ランクアップテスト or 復習
        relearnButton.setActivated(true);

        // 学習
        newLearnButton.setEnabled(true);

        coverView.setVisibility(View.GONE);

        // With no new words left the button changes to its random-learn label, and
        // onClickNewLearnButton stores learn type 2.
        if (newWordCount == 0) {
            newLearnButton.setText(R.string.button_title_top_random_learn);
        } else {
            newLearnButton.setText(String.format(getString(R.string.button_title_top_new_learn), newWordCount));
        }

        switch (accountManager.getRankMode(getActivity())) {
            case "Pay":
                coverView.setVisibility(View.VISIBLE);
                unarchivedLearnButton.setEnabled(false);
                newLearnButton.setEnabled(false);

                // show 'Subscription' or 'Purchase'
                if (accountManager.getCurrentCategory(getActivity()).getSubscriptions().size() > 0) {
                    // subscription mode
                    relearnButton.setText(R.string.button_title_top_subscribe);
                } else {
                    // purchase mode
                    relearnButton.setText(R.string.button_title_top_purchase);
                }
                break;
            default:
                // rank up mode
                if (!accountManager.isUserGeneratedCategory(getActivity())
                        && accountManager.getCurrentRank(getActivity()) > accountManager.getCurrentCategory(getActivity()).getUnlockedRank()
                        && !accountManager.isRankUpTestPassed(getActivity())) {
                    coverView.setVisibility(View.VISIBLE);
                    relearnButton.setText(R.string.button_title_top_rank_up_test);
                    unarchivedLearnButton.setEnabled(false);
                    newLearnButton.setEnabled(false);
                } else {
                    // Below the presenter's threshold the button is only greyed through
                    // setActivated(false); it stays enabled, and onClickRelearnButton shows a
                    // toast instead of starting.
                    WordSelector.RelearnAvailability selector = WordSelector.getRelearnAvailability(realm, accountManager.getCurrentCategory(getActivity()));
                    if (!selector.isAvailable(presenter.getRelearnThreshold())) {
                        relearnButton.setActivated(false);
                    }
                    relearnButton.setText(R.string.button_title_recommend_learn);
                }
                break;
        }
    }

    /**
     * Both counts are reset to 0 first, so a mode string outside the four cases leaves the buttons
     * at zero. "All" counts the whole category, "Normal" and "Pay" count the current rank, and
     * "Free" counts the rank's free subset.
     */
    private void updateWordCounts() {
        Category category = accountManager.getCurrentCategory(getActivity());
        unarchivedWordCount = 0;
        newWordCount = 0;
        switch (accountManager.getRankMode(getActivity())) {
            case "All":
                unarchivedWordCount = StudyStatistics.countUnarchivedWords(realm, category);
                newWordCount = StudyStatistics.countNewWords(realm, category);
                break;
            case "Normal":
            case "Pay": {
                int rankId = accountManager.getCurrentRank(getActivity());
                unarchivedWordCount = StudyStatistics.countUnarchivedWordsInRank(realm, category, rankId);
                newWordCount = StudyStatistics.countNewWordsInRank(realm, category, rankId);
                break;
            }
            case "Free": {
                int rankId = accountManager.getCurrentRank(getActivity());
                unarchivedWordCount = StudyStatistics.countUnarchivedFreeWords(realm, category, rankId, true);
                newWordCount = StudyStatistics.countNewFreeWords(realm, category, rankId, true);
                break;
            }
        }
    }

    /**
     * Shows today's learned count from todayScore, stores it in the account and shows the cached
     * ranking. It then requests a fresh ranking unless the category is user generated, where both
     * texts become add-word prompts, or the count is 0.
     */
    private void updateTotalLearnedAndRanking() {
        int totalLearnedDays = 0 + todayScore.getLearnedCount();
        accountManager.setTotalLearnedCount(getActivity(), totalLearnedDays);
        totalLearnedTextView.setText(String.format(getString(R.string.text_label_top_total_learned), totalLearnedDays));

        if (ranking == 0) {
            rankingTextView.setText(R.string.text_label_top_ranking_none);
        } else {
            rankingTextView.setText(String.format(getString(R.string.text_label_top_ranking), ranking));
        }

        if (accountManager.isUserGeneratedCategory(getActivity())) {
            rankingTextView.setText(R.string.title_add_button_user_generated_category);
            totalLearnedTextView.setText(R.string.body_add_button_user_generated_category);
            return;
        }

        if (totalLearnedDays == 0) return;

        // grab ranking
        PythonRankingRequest request = new PythonRankingRequest();
        List<DailyScore> daily = DailyScoreRepository.getDailyScores(realm);
        // Logged-in users are identified by user id and others by uuid. Both send every daily
        // score tagged with the current category name.
        if (accountManager.isLoggedIn(getActivity())) {
            request.setUserId(accountManager.getUserId(getActivity())).setDailyScores(DailyScoreRepository.toDailyRecords(daily, accountManager.getCurrentCategory(getActivity()).getName()));
        } else {
            request.setUuid(accountManager.getUuid(getActivity())).setDailyScores(DailyScoreRepository.toDailyRecords(daily, accountManager.getCurrentCategory(getActivity()).getName()));
        }

        // A successful response updates the label on the main thread. Errors are only printed, so
        // the previous ranking text stays.
        disposables.add(PythonPrirovexServiceCreator.getService(getActivity())
                .getRanking(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> onRankingFetched(response),
                        e -> e.printStackTrace()));
    }

    private void onRankingFetched(PythonRankingResponse response) throws Exception {
        ranking = response.getRanking();
        rankingTextView.setText(String.format(getString(R.string.text_label_top_ranking), ranking));
    }

    /**
     * Sets the current-rank label from the rank number and rank count, then chooses the
     * selected-rank label by mode. "Pay" and "Normal" prefer the rank's stored display name and
     * fall back to a numbered label when it is missing or empty. "Free" replaces both labels.
     */
    private void updateRankTexts() {
        currentRankTextView.setText(String.format(getString(R.string.text_label_top_current_rank_default), accountManager.getCurrentRank(getActivity()), accountManager.getCurrentCategory(getActivity()).getRankCount()));
        switch (accountManager.getRankMode(getActivity())) {
            case "All":
                selectedRankTextView.setText(R.string.text_label_selected_rank_all);
                break;
            case "Pay":
            case "Normal": {
                int rankId = accountManager.getCurrentRank(getActivity());
                nl.NamedRank rank;
                // User-generated ranks are looked up by number alone, while category ranks are
                // matched by category id and rank id.
                if (accountManager.isUserGeneratedCategory(getActivity())) {
                    rank = (nl.NamedRank) realm.where(UserGeneratedRank.class).equalTo("number", rankId).findFirst();
                } else {
                    Category category = accountManager.getCurrentCategory(getActivity());
                    rank = (nl.NamedRank) realm.where(CategoryRank.class).equalTo("category.id", category.getId()).equalTo("rankId", rankId).findFirst();
                }
                if (rank != null && rank.getDisplayName() != null && !rank.getDisplayName().isEmpty()) {
                    selectedRankTextView.setText(rank.getDisplayName());
                } else {
                    selectedRankTextView.setText(String.format(getString(R.string.text_label_selected_rank), rankId));
                }
                break;
            }
            case "Free":
                selectedRankTextView.setText(R.string.text_label_free_rank);
                currentRankTextView.setText(R.string.text_label_top_current_rank_free);
                break;
        }
    }

    /**
     * Can run from the mastery subscription's completion after the fragment has left its activity,
     * so a missing activity ends it early. "All" shows the blue badge for a mastered category;
     * "Normal" and "Free" show the pink badge for a mastered current rank. "Pay" leaves the badge
     * unchanged.
     */
    private void updateAchievementBadge() {
        if (getActivity() == null) {
            return;
        }
        switch (accountManager.getRankMode(getActivity())) {
            case "All":
                if (accountManager.getCurrentCategory(getActivity()).isMastered()) {
                    achievementBadgeImageButton.setImageResource(R.drawable.ic_achievement_badge_blue);
                    achievementBadgeImageButton.setVisibility(View.VISIBLE);
                } else {
                    achievementBadgeImageButton.setVisibility(View.INVISIBLE);
                }
                break;
            case "Normal":
            case "Free":
                if (MasteryChecker.isRankMastered(realm, accountManager.getCurrentCategory(getActivity()), accountManager.getCurrentRank(getActivity()))) {
                    achievementBadgeImageButton.setImageResource(R.drawable.ic_achievement_badge_pink);
                    achievementBadgeImageButton.setVisibility(View.VISIBLE);

                    // The rank achievement screen needs both the static flag and a free popup
                    // gate. The flag is then cleared and the rank is recorded as mastered and
                    // shown, so the screen opens only once.
                    if (shouldShowRankAchievement && shownPopup == 0) {
                        shownPopup = 4;
                        startActivity(RankAchievementActivity.createIntent(getActivity()));
                        shouldShowRankAchievement = false;
                        stopwatch.updateRankMasterStatus(accountManager.getCurrentCategory(getActivity()).getId(), accountManager.getCurrentRank(getActivity()), MasterStatus.mastered_and_shown);
                    }
                } else {
                    achievementBadgeImageButton.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Opens the category achievement screen in "All" mode and the rank achievement screen in every
     * other mode.
     */
    @OnClick(R.id.achievement_badge_image_button)
    void onClickAchievementBadgeImageButton() {
        if (accountManager.getRankMode(getActivity()).equals("All")) {
            startActivity(CategoryAchievementActivity.intentFor(getActivity()));
        } else {
            startActivity(RankAchievementActivity.createIntent(getActivity()));
        }
    }

    @OnClick(R.id.daily_goal_button)
    void onClickDailyGoalButton() {
        // The button counts as achieved when its text equals the achievement label set by
        // updateDailyGoal; otherwise a short fixed toast is shown.
        if (dailyGoalButton.getText().equals(getString(R.string.text_label_top_daily_goal_achievement))){
            startActivity(DailyGoalAchieveActivity.Companion.createIntent(getActivity(), accountManager.getCurrentCategory(getActivity()).getName(), false, false, false));
        } else {
            Toast.makeText(getActivity(), "本日の目標単語まで頑張ろう！", 0).show();
        }
    }

    /**
     * "Normal" advances one rank until the last and then switches to "All" with the rank
     * unchanged. With 5 ranks, rank 4 becomes 5, and rank 5 becomes "All". "Pay" advances but
     * never enters "All", and "Free" switches to "Pay". In "All" only the chart and badge are
     * refreshed.
     */
    private void moveToNextPage() {
        switch (accountManager.getRankMode(getActivity())) {
            case "Normal":
                if (accountManager.getCurrentRank(getActivity()) < accountManager.getCurrentCategory(getActivity()).getRankCount()) {
                    accountManager.setRankMode(getActivity(), "Normal");
                    accountManager.moveToNextRank(getActivity());
                } else if (accountManager.getCurrentRank(getActivity()) == accountManager.getCurrentCategory(getActivity()).getRankCount()) {
                    // show 'All Pattern'
                    accountManager.setRankMode(getActivity(), "All");
                }
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            case "Pay":
                if (accountManager.getCurrentRank(getActivity()) < accountManager.getCurrentCategory(getActivity()).getRankCount()) {
                    accountManager.moveToNextRank(getActivity());
                }
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            case "Free":
                accountManager.setRankMode(getActivity(), "Pay");
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            default:
                break;
        }
        chartPagerAdapter.refresh();
        updateAchievementBadge();
    }

    /**
     * "All" returns to "Normal" at the same rank. "Normal" steps back unless it is on the first
     * rank. "Pay" steps back or, from its first rank, switches to "Free". "Free" has no earlier
     * page, so only the chart and badge are refreshed.
     */
    private void moveToPreviousPage() {
        switch (accountManager.getRankMode(getActivity())) {
            case "All":
                accountManager.setRankMode(getActivity(), "Normal");
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            case "Normal":
                if (!accountManager.isFirstRank()) {
                    accountManager.moveToPreviousRank(getActivity());
                    updateWordCounts();
                    updateRankTexts();
                    updateLearnButtons();
                }
                break;
            case "Pay":
                if (accountManager.isFirstRank()) {
                    // move to 'Free Pattern'
                    accountManager.setRankMode(getActivity(), "Free");
                    updateWordCounts();
                    updateRankTexts();
                    updateLearnButtons();
                } else {
                    accountManager.moveToPreviousRank(getActivity());
                    updateWordCounts();
                    updateRankTexts();
                    updateLearnButtons();
                }
                break;
        }
        chartPagerAdapter.refresh();
        updateAchievementBadge();
    }

    /**
     * Asks for the class year only when the account flags it and none is stored. The dialog cannot
     * be cancelled, and its only button opens the selection screen.
     */
    private void showClassYearRequestIfNeeded() {
        if (shownPopup != 0) return;

        if (accountManager.shouldAskClassYear(getActivity()) && !accountManager.hasClassYear(getActivity())) {
            shownPopup = 11;

            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.alert_title_request_class_year))
                    .setMessage(getString(R.string.alert_message_request_class_year))
                    .setPositiveButton(getString(R.string.alert_positive_button_request_class_year), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(SelectClassYearActivity.Companion.createIntent(getActivity()));
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    /**
     * Cannot be dismissed by touch or back, so the user must choose the plans screen or the book
     * list. Each button checks for an activity first, because the dialog may outlive the
     * fragment's attachment. The book-list path casts the host to DrawerActivity, so it requires
     * that host.
     */
    private void showProBookUnavailableDialog() {
        if (getActivity() == null) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert_title_free_user_cannot_use_pro_book)
                .setMessage(R.string.alert_message_free_user_cannot_use_pro_book)
                .setNegativeButton(R.string.show_pro_subscription_plans, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().startActivityForResult(PrirovexProExplainActivity.createIntent(getActivity(), ProExplainSource.TIME_BASE, null), 1);
                    }
                })
                .setPositiveButton(R.string.select_books, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().getSupportFragmentManager().beginTransaction().setTransition(4097).replace(R.id.fragment_container, new CategoryTagsFragment()).commit();
                        ((DrawerActivity) getActivity()).setSelectedItem(R.id.nav_category);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * In user-generated categories this area shows the add-word prompt set in
     * updateTotalLearnedAndRanking, so it opens the word editor instead of the ranking.
     */
    @OnClick(R.id.ranking_base_text_view)
    void onClickRankingBaseView() {
        if (AccountManager.getInstance().isUserGeneratedCategory(getActivity())) {
            startActivity(LegacyEditUGWordActivity.createIntent(getActivity(), false));
        } else {
            getActivity().startActivityForResult(RankingActivity.Companion.createIntent(getActivity()), 1);
        }
    }

    /**
     * Opens the performance screen when no popup has opened yet, DateFormatter allows it for
     * today, and the Realm data passes PerformanceChecker.
     */
    private void showPerformanceIfNeeded() {
        if (shownPopup != 0) return;
        if (!DateFormatter.shouldShowPerformance(getActivity())) return;
        if (!ml.PerformanceChecker.shouldShow(realm)) return;

        shownPopup = 3;
        startActivity(PerformanceActivity.Companion.createIntent(getActivity()));
    }

    private void showProSurveyIfNeeded() {
        if (shownPopup != 0) return;

        // Users in remote test group "B" with no remind times never see the survey. equals is
        // called on the remote value, so that value must not be null.
        String abGroup = PrirovexApplication.get(getActivity()).getRemoteString("ab_recommend_reminder_after_purchase");
        boolean hasRemindTimes = !((List) new RemindTimeProvider().getRemindTimes(getActivity()).getSecond()).isEmpty();
        if (abGroup.equals("B") && !hasRemindTimes) {
            return;
        }

        boolean isPro             = accountManager.isPro(getActivity());
        long    surveyNumber      = PrirovexApplication.get(getActivity()).getRemoteLong("proSurveyNumber");
        // Shown to pro users who have not declined and have not yet seen this remote survey
        // number. It is marked as seen before the dialog opens, so dismissing it still counts; a
        // new survey number shows it again.
        boolean isAcceptedSurvey = accountManager.isSurveyShown(getActivity(), surveyNumber);
        if (!accountManager.hasDeclinedSurvey(getActivity()) && isPro && !isAcceptedSurvey) {
            shownPopup = 12;
            accountManager.setSurveyShown(getActivity(), surveyNumber);

            final String surveyUrl = PrirovexApplication.get(getActivity()).getRemoteString("proSurveyURL");

            final String dialogTitle       = getString(R.string.alert_title_pro_survey);
            final String dialogDescription = getString(R.string.alert_message_pro_survey);
            final String positiveText      = getString(R.string.alert_positive_pro_survey);
            final String negativeText      = getString(R.string.alert_negative_pro_survey);

            new AlertDialog.Builder(getActivity())
                    .setTitle(dialogTitle)
                    .setMessage(dialogDescription)
                    .setPositiveButton(positiveText, (dialog, which) -> openSurvey(surveyUrl, dialog, which))
                    .setNegativeButton(negativeText, (dialog, which) -> onSurveyDeclined(dialog, which))
                    .show();
        }
    }

    private static void onSurveyDeclined(DialogInterface dialog, int which) {

    }

    private void openSurvey(String surveyUrl, DialogInterface dialog, int which) {
        new UrlOpener(surveyUrl).open(getActivity());
    }

    /**
     * A stored preference flag turns the tutorial back on and is cleared at once. Step -1 shows
     * the first tutorial, whose b callback sets step 0 and starts new learning. Step 4 shows the
     * after-test tutorial, whose b callback sets step 5. The after-test tutorial is built for
     * every category but shown and tracked only for ordinary ones, and then canShowTutorial stays
     * false.
     */
    private void showTutorialIfNeeded() {
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (preferences.getBoolean("key_should_show_tutorial_step_test_result_last", false)) {
            canShowTutorial = true;
            preferences.edit().putBoolean("key_should_show_tutorial_step_test_result_last", false).apply();
        }

        if (TutorialStep.get(getActivity()) == -1 && canShowTutorial) {
            shownPopup = 1;
            canShowTutorial = false;

            new mm.a_2.d_2(getActivity())
                    .d(newLearnButton)
                    .c(R.color.black_alpha_60)
                    .e(String.format(getActivity().getString(R.string.tutorial_title_initial_home),
                            accountManager.getNickname(getActivity())))
                    .b(new mm.a_2.e_2() {
                        @Override
                        public void a(mm.a_2 config) {

                        }

                        @Override
                        public void b(mm.a_2 config) {
                            canShowTutorial = true;
                            TutorialStep.set(getActivity(), 0);
                            onClickNewLearnButton();
                        }
                    })
                    .a()
                    .i();
        } else if (TutorialStep.get(getActivity()) == 4 && canShowTutorial) {
            canShowTutorial = false;

            mm.a_2 tutorial = new mm.a_2.d_2(getActivity())
                    .d(getActivity().findViewById(R.id.toolbar_title_view))
                    .f(mm.a_2.f_2.under)
                    .c(R.color.black_alpha_60)
                    .e(String.format(getActivity().getString(R.string.tutorial_title_home_after_test_result),
                            accountManager.getNickname(getActivity())))
                    .b(new mm.a_2.e_2() {
                        @Override
                        public void a(mm.a_2 config) {

                        }

                        @Override
                        public void b(mm.a_2 config) {
                            TutorialStep.set(getActivity(), 5);
                        }
                    })
                    .a();

            if (!accountManager.isUserGeneratedCategory(getActivity())) {
                shownPopup = 1;
                tutorial.i();
                Analytics.INSTANCE.trackTutorialAfterTestResult();
            }
        }
    }

    /**
     * Static, so another screen can ask for a review request before this fragment's next resume.
     */
    public static void setShouldRequestReview(boolean flag) {
        shouldRequestReview = flag;
    }

    /**
     * Static, so another screen can ask for the rank achievement screen to open on the next badge
     * update.
     */
    public static void setShouldShowRankAchievement(boolean flag) {
        shouldShowRankAchievement = flag;
    }

    /**
     * Runs only while no popup has opened yet. A pending request flag is consumed even when
     * nothing is shown. Review preferences decide between the review dialog (code 7) and the
     * promotion helper (code 10 if it showed something).
     */
    public void showReviewRequestIfNeeded() {
        if (shownPopup != 0) {
            return;
        }
        if (shouldRequestReview) {
            shouldRequestReview = false;
            if (ReviewRequestPrefs.shouldRequest(requireContext())) {
                shownPopup = 7;
                new ReviewRequestDialogFragment.Builder().setOnAcceptListener(() -> requestReview()).build().showDialog(getActivity().getSupportFragmentManager());
                return;
            } else if (PromotionDialogHelper.showIfNeeded(getActivity(), getActivity().getSupportFragmentManager())) {
                shownPopup = 10;
            }
        }
    }

    /**
     * The review info request is asynchronous; the review flow is launched only when it succeeds,
     * and failures are ignored.
     */
    private void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(requireContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnSuccessListener(result -> launchReviewFlow(manager, result));
    }

    /**
     * Records the request as made right after launching, without waiting for the flow to finish.
     */
    private void launchReviewFlow(ReviewManager manager, ReviewInfo result) {
        manager.launchReviewFlow(requireActivity(), result);
        ReviewRequestPrefs.setRequested(requireContext(), true);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {

    }

    /**
     * Runs on an io thread, so it opens its own Realm and closes it through try-with-resources
     * before completing. It never emits an item, and the subscriber reacts only to completion.
     */
    private static void updateMasteryStatus(Category category, io.reactivex.ObservableEmitter emitter) throws Exception {
        try (Realm realm = Realm.getDefaultInstance()) {
            MasteryChecker.updateMastery(realm, category);
        }
        emitter.onComplete();
    }

    /**
     * Never called, because updateMasteryStatus only completes.
     */
    private static void onMasteryUpdated(Object o) throws Exception {

    }

    /**
     * Errors are swallowed, and the completion that refreshes the badge does not run after an
     * error.
     */
    private static void onMasteryUpdateFailed(Throwable e) throws Exception {

    }

    /**
     * False until the outline has loaded and for books that are not the user's own word book.
     * Otherwise WordSelector checks the limit with a short-lived Realm.
     */
    private Boolean hasReachedUserGeneratedLimit() {
        BookOutline bookOutline = this.bookOutline;
        if (bookOutline == null) {
            return false;
        }
        if (bookOutline.getBookCover().isMyWordbook()) {

            try (Realm ugRealm = Realm.getDefaultInstance()) {
                return WordSelector.isUserGeneratedBookLimitReached(ugRealm, 1);
            }
        }
        return false;
    }

    /**
     * Runs on every resume and, when it applies, resets the rank to 1 in "Free" mode. For
     * subscription categories, pro users keep their mode; other users go to "Free" unless the
     * category is purchased and not paid. For other categories, paid or purchased ones keep their
     * mode and all others go to "Free".
     */
    private void applyFreePatternIfNeeded(Category category) {
        if (category.getSubscriptions().size() > 0){
            if (accountManager.isPro(getActivity())) {

            } else if (category.isPaid() || (!category.isPaid() && !category.isPurchased())) {
                // move to 'Free Pattern' mode
                accountManager.setRankMode(getActivity(), "Free");
                accountManager.setCurrentRank(getActivity(), 1);
            }
        } else {
            if (category.isPaid() || category.isPurchased()) {

            } else {
                // move to 'Free Pattern' mode
                accountManager.setRankMode(getActivity(), "Free");
                accountManager.setCurrentRank(getActivity(), 1);
            }
        }
    }

    private void loadBookOutline(int categoryId) {
        if (accountManager.isUserGeneratedCategory(getActivity())) {
            // Two-step load: the user's own book first, then its outline. A null first result ends
            // the load and leaves bookOutline unchanged; categoryId is not used on this path.
            userGeneratedBookDataSource.getBook(new kotlin.coroutines.Continuation<BookFirebaseModel>() {
                @Override
                public kotlin.coroutines.CoroutineContext getContext() {
                    return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object result) {
                    if (result == null) {
                        return;
                    }
                    BookFirebaseModel book = (BookFirebaseModel) result;
                    bookOutlineRepository.getBookOutline(book.getId(), new kotlin.coroutines.Continuation<BookOutline>() {
                        @Override
                        public kotlin.coroutines.CoroutineContext getContext() {
                            return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                        }

                        @Override
                        public void resumeWith(Object result) {
                            try {
                                // A result that is not a BookOutline throws ClassCastException,
                                // which is reported and shown as a toast; bookOutline then keeps
                                // its previous value.
                                bookOutline = (BookOutline) result;
                            } catch (ClassCastException e) {
                                ErrorReporter.INSTANCE.report(e);
                                Toast.makeText(requireContext(),
                                        R.string.top_fragment_toast_message_category_unknown_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            return;
        }
        // Only a BookFirebaseModel result continues to the outline lookup. Any other result ends
        // the load and leaves the previous outline in place.
        bookDataSource.getBookByCategory(categoryId, new kotlin.coroutines.Continuation<BookFirebaseModel>() {
            @Override
            public kotlin.coroutines.CoroutineContext getContext() {
                return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                if (!(result instanceof BookFirebaseModel)) {
                    return;
                }
                BookFirebaseModel book = (BookFirebaseModel) result;
                bookOutlineRepository.getBookOutline(book.getId(), new kotlin.coroutines.Continuation<BookOutline>() {
                    @Override
                    public kotlin.coroutines.CoroutineContext getContext() {
                        return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object result) {
                        try {
                            // As on the user-generated path, a result of another type is reported
                            // and shown as a toast, and bookOutline keeps its previous value.
                            bookOutline = (BookOutline) result;
                        } catch (ClassCastException e) {
                            ErrorReporter.INSTANCE.report(e);
                            Toast.makeText(requireContext(),
                                    R.string.top_fragment_toast_message_category_unknown_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
