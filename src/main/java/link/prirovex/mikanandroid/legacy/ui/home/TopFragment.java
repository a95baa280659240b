package link.prirovex.mikanandroid.legacy.ui.home;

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
import com.google.android.play.core.tasks.Task;

import hl.Analytics;
import hl.EntryPoint;

import io.realm.Realm;
import io.realm.RealmAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.PrirovexApplication;
import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ErrorReporter;
import link.prirovex.mikanandroid.legacy.data.api.python.PythonPrirovexServiceCreator;
import link.prirovex.mikanandroid.legacy.data.api.python.request.PythonRankingRequest;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRankingResponse;
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator;
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Rank;
import link.prirovex.mikanandroid.legacy.data.api.v1.request.DailyCategoryLearningsRequest;
import link.prirovex.mikanandroid.legacy.data.api.v1.request.MasteredRanksRequest;
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CategoryRanksResponse;
import link.prirovex.mikanandroid.legacy.data.api.v1.response.DailyCategoryLearningsResponse;
import link.prirovex.mikanandroid.legacy.data.api.v1.response.MasteredRanksResponse;
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource;
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSource;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus;
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline;
import link.prirovex.mikanandroid.legacy.ui.LimitedOfferActivity;
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity;
import link.prirovex.mikanandroid.legacy.ui.ReviewRequestDialogFragment;
import link.prirovex.mikanandroid.legacy.ui.SelectClassYearActivity;
import link.prirovex.mikanandroid.legacy.ui.home.menus.category_list.CategoryTagsFragment;
import link.prirovex.mikanandroid.legacy.ui.home.menus.user_generated_category.LegacyEditUGWordActivity;
import link.prirovex.mikanandroid.legacy.ui.home.performance.PerformanceActivity;
import link.prirovex.mikanandroid.legacy.ui.learn.LearnActivity;
import link.prirovex.mikanandroid.legacy.ui.pro.MyPageActivity;
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.RankUpTestActivity;
import link.prirovex.mikanandroid.legacy.ui.ranking.LegacyRankingActivity;
import link.prirovex.mikanandroid.legacy.ui.speaking.SpeakingExamActivity;
import link.prirovex.mikanandroid.legacy.ui.test.LegacyTestActivity;
import link.prirovex.mikanandroid.legacy.ui.word_list.LegacyWordListActivity;
import link.prirovex.mikanandroid.legacy.utils.DateFormatter;
import link.prirovex.mikanandroid.utils.S3Manager;

import ll.AccountManager;
import ll.Category;
import ll.DailyScore;
import ll.Word2;

import lm.AppPrefs;
import lm.BackPressHandler;
import lm.ErrorHandler;
import lm.Logger;
import lm.PromotionDialogHelper;
import lm.ReviewRequestPrefs;
import lm.SpeechPlayer;
import lm.TutorialStep;
import lm.UrlOpener;

import ml.CategoryRepository;
import ml.DailyScoreRepository;
import ml.MasteryChecker;
import ml.StudyStatistics;
import ml.WordSelector;

import nl.CategoryRank;
import nl.UserGeneratedRank;

import pl.Stopwatch;

import vl.RemindTimeProvider;

public class TopFragment extends BaseTopFragment implements BackPressHandler {

    private final bi.a_2 disposables = new bi.a_2();
    private int unarchivedWordCount = 0;
    private int newWordCount = 0;
    private int ranking = 0;
    private int shownPopup = 0;
    @BindView ChartViewPager viewPager;
    @BindView TextView timeTextView;
    @BindView TextView totalLearnedTextView;
    @BindView TextView rankingTextView;
    @BindView TextView currentRankTextView;
    @BindView TextView selectedRankTextView;
    @BindView Button relearnButton;
    @BindView Button newLearnButton;
    @BindView Button unarchivedLearnButton;
    @BindView Button dailyGoalButton;
    @BindView TextView prefixDailyGoalTextView;
    @BindView TextView timeBaseTextView;
    @BindView TextView rankingBaseTextView;
    @BindView View coverView;
    @BindView ConstraintLayout parentLayout;
    @BindView ImageView wordImageView;
    @BindView ImageButton achievementBadgeImageButton;
    BookDataSource bookDataSource;
    UserGeneratedBookDataSource userGeneratedBookDataSource;
    ql.BookOutlineRepository bookOutlineRepository;

    private TopPresenter presenter;

    private AccountManager accountManager;
    private Realm realm;

    private DailyScore todayScore;

    private ChartPagerAdapter chartPagerAdapter;
    private ChartPageChangeListener pageChangeListener;
    private DownloadProgressDialogFragment progressDialog;
    private Unbinder unbinder;
    private DailyCategoryLearningsRequest dailyCategoryLearningsRequest;

    private List<RealmAsyncTask> asyncTasks = new ArrayList<>();

    private static boolean shouldShowRankAchievement;
    public static boolean shouldRequestReview;

    private boolean canShowTutorial = true;
    private boolean isBackPressedRecently = false;

    private BookOutline bookOutline = null;
    private Stopwatch stopwatch = new Stopwatch();
    private boolean isFirstResume = true;

    @Override
    public void U1(Bundle savedInstanceState) {
        super.U1(savedInstanceState);
        ol.LearningRepository repository = new ol.LearningRepository(Realm.u1(), new ol.LearningDao(Realm.u1()), G0());
        presenter = new TopPresenter(AccountManager.getInstance(), Realm.u1(), repository, G0());
        presenter.init(Z2());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.top_menu, menu);
        MenuItem item;
        item = menu.findItem(R.id.menu_word_list);
        item.setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        realm = Realm.u1();
        j3(true);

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
        timeBaseTextView.setEnabled(lm.FeatureFlags.isMyPageEnabled(G0()));

        accountManager = AccountManager.getInstance();

        if (accountManager.isUserGeneratedCategory(G0())) {
            wordImageView.setImageResource(R.drawable.img_bell);
        }

        fetchUpdatedRanks();

        return rootView;
    }

    @Override
    public void Z1() {
        // Disposing happens on a background scheduler so that cancelling network work does not
        // block the main thread during destroy.
        if (disposables != null) {
            yh.k_2.i(emitter -> {
                disposables.d();
                emitter.a();
            }).M(si.a_2.d()).G();
        }
        presenter.release();
        super.Z1();
    }

    @Override
    public void b2() {
        // The Realm opened in onCreateView is closed with the view; anything reading realm after
        // this point would fail.
        if (realm != null) {
            realm.close();
        }
        unbinder.unbind();
        super.b2();
    }

    @Override
    public void p2() {
        super.p2();
        todayScore = DailyScoreRepository.getTodayScore(realm);
        // shownPopup is reset on each resume; the show...IfNeeded methods below check it so at
        // most one popup opens per resume, and the first one to fire wins.
        shownPopup = 0;
        shouldShowRankAchievement = false;
        Category category = accountManager.getCurrentCategory(G0());
        if (category == null) {
            return;
        }
        // The book outline is fetched only on the first resume or after a category switch; word
        // list and learning actions read bookOutline and stay unusable until the fetch returns.
        if (isFirstResume || AccountManager.getInstance().isCategoryChanged(Z2())) {
            loadBookOutline(category.getId());
            isFirstResume = false;
        }
        boolean canUseCategory = accountManager.isPro(G0()) || category.isPurchased();
        if (category.isProOnly() && !canUseCategory) {
            showProBookUnavailableDialog();
        }
        // Mastery is recomputed off the main thread and the badge is updated on completion; errors
        // are swallowed, so the badge simply stays as it was.
        disposables.a(yh.k_2.i(emitter -> updateMasteryStatus(category, emitter))
                .M(si.a_2.d())
                .A(ai.a_2.a())
                .J(o -> onMasteryUpdated(o), e -> onMasteryUpdateFailed(e), () -> updateAchievementBadge()));
        if (accountManager.getRankMode(G0()).equals("All")) {
            shouldShowRankAchievement = false;
        }
        if (MasteryChecker.isCategoryMastered(realm, category)) {
            CategoryRepository.markMastered(realm, category);
            // Category mastery takes precedence over other popups because it runs before all the
            // other show...IfNeeded checks in this resume.
            if (shownPopup == 0) {
                startActivity(CategoryAchievementActivity.createIntent(G0()));
                shouldShowRankAchievement = false;
                category.setMasteredShown(true);
                // Any non-zero value blocks later popups; the specific number only matters to
                // canGoBack, which reacts to 1 alone.
                shownPopup = 5;
                stopwatch.updateCategoryMasterStatus(category, MasterStatus.mastered_and_shown);
            }
        }
        applyFreePatternIfNeeded(category);
        updateWordCounts();
        chartPagerAdapter = new ChartPagerAdapter(G0(), realm);
        // One extra page beyond the rank count holds the "All" view, so a category with 10 ranks
        // gets 11 pages (0 to 10).
        chartPagerAdapter.setPageCount(accountManager.getCurrentCategory(G0()).getRankCount() + 1);
        if (accountManager.getRankMode(G0()).equals("All")) {
            pageChangeListener.setCurrentPage(accountManager.getCurrentRank(G0()));
        } else {
            // Outside "All" mode the chart pages are zero-based while ranks are one-based, so rank
            // 1 maps to page 0; in "All" mode the page index equals the rank, which puts it on the
            // page after the last rank.
            pageChangeListener.setCurrentPage(accountManager.getCurrentRank(G0()) - 1);
        }
        pageChangeListener.setCategory(accountManager.getCurrentCategory(G0()));
        // Listeners are cleared before adding, because this runs on every resume and would
        // otherwise stack duplicate page listeners.
        viewPager.g();
        viewPager.c(pageChangeListener);
        viewPager.setAdapter(chartPagerAdapter);
        // Must match the page set on the change listener above, otherwise the listener and the
        // pager disagree about the current rank.
        viewPager.setCurrentItem(accountManager.getRankMode(G0()).equals("All")
                ? accountManager.getCurrentRank(G0())
                : accountManager.getCurrentRank(G0()) - 1);
        showReviewRequestIfNeeded();
        updateLearnTime();
        updateRankTexts();
        updateLearnButtons();
        updateTotalLearnedAndRanking();
        showClassYearRequestIfNeeded();
        showPerformanceIfNeeded();
        showTutorialIfNeeded();
        // Clearing the cached request factory here makes sure the daily learnings request built in
        // postDailyLearnings reflects data from this resume, not a previous one.
        ml.DailyCategoryLearningsRequestFactory.clear();
        chartPagerAdapter.refresh();
        postMasteredRanks();
        // Syncing only starts after the displayed state is refreshed; the request factory was
        // cleared just before, so the daily learnings request is rebuilt from the current database
        // on every resume.
        postDailyLearnings();
        // The limited offer replaces the daily goal popup and survey for this resume, since both
        // would otherwise compete for the screen.
        if (presenter.shouldShowLimitedOffer()) {
            startActivity(LimitedOfferActivity.Companion.createIntent(G0(), "three_day"));
            presenter.onLimitedOfferShown();
        } else {
            updateDailyGoal();
            showProSurveyIfNeeded();
        }
    }

    @Override
    public void s2() {
        super.s2();
        // Pending Realm async transactions are cancelled on pause so their callbacks do not post
        // requests after the screen is gone.
        for (RealmAsyncTask task : asyncTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
    }

    @Override
    public boolean i2(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                G0().startActivityForResult(LearnSettingActivity.createIntent(G0(), 2), 1);
                break;
            case R.id.menu_word_list: {
                List<String> list = presenter.getWordIds(bookOutline, false, false);
                if (list == null) {
                    Toast.makeText(G0(), R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show();
                    return true;
                }
                String categoryId = bookOutline.getDetail().getBook().getId();
                switch (accountManager.getRankMode(G0())) {
                    case "Normal":
                    case "All":
                    case "Free":
                        G0().startActivityForResult(LegacyWordListActivity.createIntent(G0(), categoryId, list), 1);
                        break;
                    case "Pay":
                        Toast.makeText(G0(), "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean canGoBack() {
        // Back is only intercepted while the tutorial overlay is up (shownPopup == 1); a second
        // press within 2 seconds is allowed through.
        if (shownPopup != 1) {
            return true;
        }
        if (isBackPressedRecently) {
            return true;
        }
        isBackPressedRecently = true;
        Toast.makeText(G0(), R.string.toast_text_back_button_on_tutrial, Toast.LENGTH_SHORT).show();
        // Resets the double-press window after 2000 ms; the Handler is bound to the main looper of
        // the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPressedRecently = false;
            }
        }, 2000L);
        return false;
    }

    public Boolean shouldShowProForUserGeneratedBook(Context context) {
        return !AccountManager.getInstance().isPro(context) &&
                AccountManager.getInstance().isUserGeneratedCategory(context) && hasReachedUserGeneratedLimit();
    }

    private void fetchUpdatedRanks() {
        if (!accountManager.shouldUpdateRanks(G0())) {
            return;
        }

        disposables.a(PrirovexV1ServiceCreator.getService(G0()).getUpdatedRanks(accountManager.getRanksLastUpdatedAt(G0()))
                .M(si.a_2.d())
                .I(response -> onRanksUpdated(response),
                        ErrorHandler::handleError));
    }

    /**
     * Updates only display names of ranks already stored locally; ranks missing from the database
     * or with null names are skipped, and nothing is inserted.
     */
    private void onRanksUpdated(CategoryRanksResponse response) throws Exception {
        // The last-updated time is saved before the transaction runs, so a failed write will not
        // be retried on the next fetch.
        accountManager.markRanksUpdated(G0());
        accountManager.setRanksUpdatedAt(G0(), response.getUpdatedAt());

        // A fresh Realm instance is opened here because this callback runs on a background
        // scheduler, where the fragment's main-thread instance cannot be used.
        Realm realm = Realm.u1();

        realm.p1(transactionRealm -> {
            for (Rank rank : response.getRanks()) {
                CategoryRank categoryRank = (CategoryRank) realm.D1(CategoryRank.class)
                            .j("rankId", rank.getRankId())
                            .j("category.id", rank.getCategoryId())
                            .n();
                if (categoryRank != null && rank.getDisplayName() != null) {
                    categoryRank.setDisplayName(rank.getDisplayName());
                }
            }
        });
    }

    @OnClick
    void onPreviousRankButtonClicked() {
        int page = pageChangeListener.getCurrentPage();
        if (0 < page) {
            viewPager.setCurrentItem(--page);
        }
    }

    @OnClick
    void onNextRankButtonClicked() {
        //ページ処理
        int page = pageChangeListener.getCurrentPage();
        // Pages run from 0 to rankCount, so the last allowed move lands on the extra "All" page.
        if (page < accountManager.getCurrentCategory(G0()).getRankCount()) {
            viewPager.setCurrentItem(++page);
        }
    }

    @OnClick
    void onClickTimeBaseView() {
        G0().startActivityForResult(MyPageActivity.createIntent(G0()), 1);
    }

    @OnClick
    void onClickUnarchivedLearnButton() {
        if (0 < unarchivedWordCount) {
            accountManager.setLearnType(1);
            downloadAudioAndStartLearning(accountManager.getCurrentCategory(G0()), accountManager.getCurrentRank(G0()));
        } else {
            Logger.log("苦手な単語がありません。");
        }
    }

    @OnClick
    void onClickNewLearnButton() {
        // Learn type 2 is used when no new words remain, matching the "random learn" label set in
        // updateLearnButtons.
        if (0 < newWordCount) accountManager.setLearnType(0);
        else       accountManager.setLearnType(2);

        if (accountManager.isUserGeneratedCategory(G0())) {
            startLearning();
        } else {
            downloadAudioAndStartLearning(accountManager.getCurrentCategory(G0()), accountManager.getCurrentRank(G0()));
        }
    }

    @OnClick
    void onClickRelearnButton() {
        // Relearn options are offered only for unlocked ranks or after the rank-up test passed;
        // otherwise this button starts the rank-up test instead.
        if (accountManager.getCurrentRank(G0()) <= accountManager.getCurrentCategory(G0()).getUnlockedRank()
                || accountManager.isRankUpTestPassed(G0())) {
            WordSelector.RelearnAvailability selector = WordSelector.getRelearnAvailability(realm, accountManager.getCurrentCategory(G0()));
            int threshold = presenter.getRelearnThreshold();
            if (!selector.isAvailable(threshold)) {
                Toast.makeText(G0(), getString(R.string.toast_text_top_relearn_disabled, threshold), Toast.LENGTH_SHORT).show();
                return;
            }

            accountManager.setLearnType(3);
            new RelearnChoiceDialogFragment.Builder()
                    .setRelearnAvailability(selector)
                    .setListener(new RelearnChoiceDialogFragment.OnRelearnChoiceListener() {
                        @Override
                        public void onTodayLearnedSelected() {
                            boolean isPro = accountManager.isPro(G0());
                            if (lm.FeatureFlags.isAllFeaturesUnlocked || isPro) {
                                accountManager.setRelearnMode(4);
                                startLearning();
                            } else {
                                G0().startActivityForResult(PrirovexProExplainActivity.createIntent(G0(), EntryPoint.TODAY_LEARNED, null), 1);
                            }
                        }

                        @Override
                        public void onFirstModeSelected() {
                            accountManager.setRelearnMode(0);
                            startLearning();
                        }

                        @Override
                        public void onSecondModeSelected() {
                            accountManager.setRelearnMode(1);
                            startLearning();
                        }

                        @Override
                        public void onThirdModeSelected() {
                            accountManager.setRelearnMode(2);
                            startLearning();
                        }

                        @Override
                        public void onFourthModeSelected() {
                            accountManager.setRelearnMode(3);
                            startLearning();
                        }
                    })
                    .build()
                    .showDialog(G0().C());

        } else {
            // ランクアップテストを開始

            List<String> list = presenter.getWordIds(bookOutline, true, false);
            if (list == null) {
                Toast.makeText(G0(), R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show();
                return;
            }
            String categoryId = bookOutline.getDetail().getBook().getId();
            List<String> rankupTestWordIds = presenter.getRankUpTestWordIds(bookOutline);
            startActivity(RankUpTestActivity.createIntent(G0(), categoryId, list, rankupTestWordIds));
            coverView.setVisibility(View.GONE);
        }
    }

    private void downloadAudioAndStartLearning(Category category, int rankId) {
        // Audio for each rank lives in its own subdirectory named by rank id under the category's
        // audio path.
        File parent = new File(SpeechPlayer.getAudioPath(G0(), category.getKey(), null, null), String.valueOf(rankId));
        if (!parent.exists()) {
            if (parent.mkdir()) {
                parent = new File(SpeechPlayer.getAudioPath(G0(), category.getKey(), null, null), String.valueOf(rankId));
            }
        }

        List<Word2> wordList;
        if ("Free".equals(accountManager.getRankMode(Z2()))) {
            wordList = WordSelector.getFreeWords(realm, category,
                    rankId,
                    accountManager.getCurrentCategory(G0()).getFreeWordCount());
        } else {
            wordList = WordSelector.getWords(realm, category,
                    rankId);
        }

        // If the directory cannot be listed, learning starts without downloading anything.
        File[] files = parent.listFiles();
        if (files == null) {
            startLearning();
            return;
        }

        // Words whose "<wordId>.mp3" file already exists are excluded only from the count that
        // decides whether to show a progress dialog; every word is still passed to downloadAudio
        // below.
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

        // Above 200 missing files a blocking progress dialog is shown and learning starts after
        // download; otherwise learning starts right away while files download in the background.
        if (downloadWordList.size() > 200) {
            this.progressDialog = DownloadProgressDialogFragment.newInstance(category, rankId, downloadWordList.size());
            progressDialog.S3(G0().C(), "DLProgressDialogFragment");
        } else {
            this.progressDialog = null;
        }

        AmazonS3 s3 = S3Manager.getClient();
        yh.k_2 single = yh.k_2.t(wordList)
                .M(si.a_2.d()).A(si.a_2.d())
                .z(word -> downloadAudio(category, rankId, s3, files, word))
                .Q().m();

        // Without a dialog, learning starts immediately; onDownloadCompleted and onDownloadFailed
        // then return early because progressDialog is null.
        if (progressDialog == null) {
            startLearning();
        }

        disposables.a(single
                .I((di.e_2<List>) list -> onDownloadCompleted(list), (di.e_2<Throwable>) e -> onDownloadError(e)));
    }

    /**
     * Returns true when the local copy matches the remote last-modified time, null on any failure,
     * which the errors are logged and not rethrown for.
     */
    private Boolean downloadAudio(Category category, int rankId, AmazonS3 s3, File[] files, Word2 word) throws Exception {
        if (progressDialog != null) {
            G0().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.incrementProgress();
                }
            });
        }

        String fileName = SpeechPlayer.getAudioPath(null, category.getKey(), rankId,
                word.getWordId());
        Logger.log("fileName " + fileName);

        try {
            GetObjectRequest req = new GetObjectRequest("example-audio-bucket",
                    fileName);
            S3Object s3Object    = s3.getObject(req);

            for (File file : files) {
                if (file.getName().equals(word.getWordId() + ".mp3")
                        && s3Object.getObjectMetadata().getLastModified().getTime() == file.lastModified()) {
                    return true;
                }
            }

            S3ObjectInputStream stream = s3Object.getObjectContent();
            // The key is split on "/" and parts 1 to 3 are used as category key, rank id and file
            // name, so the key must have at least four segments with an integer third part.
            String[]            array  = s3Object.getKey().split("/", 0);
            return SpeechPlayer.saveAudio(stream, G0(), array[1], Integer.valueOf(array[2]), array[3], s3Object.getObjectMetadata().getLastModified().getTime());
        } catch (Exception e) {
            Logger.log(e.getMessage());
            return null;
        }
    }

    private void onDownloadCompleted(List list) throws Exception {
        if (progressDialog == null) return;

        progressDialog.F3();

        // Learning starts only if the app is still in front, so finishing a download in the
        // background does not pop an activity.
        if (PrirovexApplication.get(G0()).isForeground()) {
            startLearning();
        }
    }

    private void onDownloadError(Throwable e) throws Exception {
        e.printStackTrace();
        onDownloadFailed();
    }

    private void onDownloadFailed() {
        if (progressDialog == null) return;

        progressDialog.F3();

        if (PrirovexApplication.get(G0()).isForeground()) {
            ErrorHandler.showRetryDialog(G0(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Category category = CategoryRepository.getCurrentCategory();
                    // A retry always restarts at rank 1 of the current category, not the rank
                    // originally requested.
                    downloadAudioAndStartLearning(category, 1);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startLearning();
                }
            });
        }
    }

    private void startLearning() {
        // Free users of a user-generated book at its word limit are sent to the Pro explanation
        // instead of learning.
        if (shouldShowProForUserGeneratedBook(Z2())) {
            new AlertDialog.Builder(Z2())
                    .s(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                    .g(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                    .o(R.string.dialog_button_more_detail_text, (dialog, which) -> onMoreDetailClicked(dialog, which))
                    .j(R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which))
                    .v();
            return;
        }

        // 単語がない場合
        if (!WordSelector.hasWords(realm, accountManager.getCurrentCategory(G0()), accountManager.getCurrentRank(G0()))) {
            Toast.makeText(G0(), R.string.toast_rank_has_no_words, Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> list;
        // Learn type 3 is relearn, which asks the presenter for word ids in relearn form.
        if (AccountManager.getInstance().getLearnType() == 3) {
            list = presenter.getWordIds(bookOutline, false, true);
        } else {
            list = presenter.getWordIds(bookOutline, false, false);
        }
        if (list == null) {
            Toast.makeText(G0(), R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show();
            return;
        }
        String categoryId = bookOutline.getDetail().getBook().getId();

        // Learn modes other than 2, 3 and 4 start nothing.
        switch (AppPrefs.getLearnMode(G0())) {
            case 2:
                startActivity(LegacyTestActivity.createIntent(G0(), null, categoryId, list));
                break;
            case 3:
                startActivity(LearnActivity.createIntent(G0(), categoryId, list));
                break;
            case 4:
                startActivity(SpeakingExamActivity.createIntent(Z2(), categoryId, list));
                break;
        }
    }

    private void onMoreDetailClicked(DialogInterface dialog, int which) {
        startActivity(PrirovexProExplainActivity.createIntent(Z2(), EntryPoint.USER_GENERATED_WORDS, null));
    }

    private void createDailyLearningsRequest(String lastPostedDate, Realm realm) {
        this.dailyCategoryLearningsRequest = ml.DailyCategoryLearningsRequestFactory.create(realm, lastPostedDate);
    }

    private void postDailyCategoryLearnings(Integer userId) {
        Logger.log("on success: " + dailyCategoryLearningsRequest);
        // The request is null when the factory produced nothing to send, in which case no post
        // happens.
        if (dailyCategoryLearningsRequest != null && disposables != null) {
            disposables.a(PrirovexV1ServiceCreator.getService(G0())
                    .postDailyCategoryLearnings(userId, dailyCategoryLearningsRequest)
                    .M(si.a_2.d())
                    .A(ai.a_2.a())
                    .J(
                            response -> onDailyLearningsResponse(response),
                            ErrorHandler::handleError,
                            () -> onDailyLearningsPosted()
                    ));
        }
    }

    private static void onDailyLearningsResponse(DailyCategoryLearningsResponse response) throws Exception {
    }

    private void onDailyLearningsPosted() throws Exception {
        DateFormatter.markDailyLearningsPosted(G0());
    }

    private void postDailyLearnings() {
        Realm realm = Realm.u1();
        Integer userId = accountManager.getUserId(G0());
        String lastPostedDate = DateFormatter.getLastPostedDate(G0());
        // The request is built inside a background Realm transaction and posted only after it
        // succeeds; the task is kept so onPause can cancel it.
        asyncTasks.add(realm
                .r1(r -> this.createDailyLearningsRequest(lastPostedDate, r),
                        () -> this.postDailyCategoryLearnings(userId)));
    }

    private void postMasteredRanks() {
        MasteredRanksRequest masteryRanksRequest = ml.MasteredRanksRequestFactory.create(G0());

        // A null request means there are no mastered ranks to report.
        if (masteryRanksRequest == null) return;

        disposables.a(PrirovexV1ServiceCreator.getService(G0())
                .postMasteredRanks(accountManager.getUserId(G0()), masteryRanksRequest)
                .M(si.a_2.d())
                .A(ai.a_2.a())
                .J(
                        response -> onMasteredRanksResponse(response),
                        ErrorHandler::handleError,
                        () -> onMasteredRanksPosted()
                ));
    }

    private void onMasteredRanksPosted() throws Exception {
        DateFormatter.markMasteredRanksPosted(G0());
    }

    private static void onMasteredRanksResponse(MasteredRanksResponse response) throws Exception {

    }

    private void updateDailyGoal() {
        int dailyGoal = accountManager.getDailyGoal(G0());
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
                // Converts 8dp to pixels with rounding; at density 2.0 this gives 16 px.
                int px8dp = (int) (8.f * Z2().getResources().getDisplayMetrics().density + 0.5f);
                dailyGoalButton.setPadding(0, 0, 0, px8dp);
                dailyGoalButton.setText(String.valueOf(itemsRemaining));
            } else {
                prefixDailyGoalTextView.setVisibility(View.GONE);
                dailyGoalButton.setGravity(Gravity.CENTER);
                dailyGoalButton.setPadding(0, 0, 0, 0);
                dailyGoalButton.setText(R.string.text_label_top_daily_goal_achievement);
                dailyGoalButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                // The achievement popup is skipped if another popup already opened during this
                // resume, but the button still shows the achieved state.
                if (shownPopup != 0) return;
                if (DateFormatter.shouldShowDailyGoalAchievement(G0())) {
                    shownPopup = 6;
                    startActivity(DailyGoalAchieveActivity.createIntent(G0()));
                }
            }
        }
    }

    private void updateLearnTime() {
        int learnSeconds = 0 + todayScore.getLearnSeconds();
        // Sixty seconds or more are shown as minutes and seconds, so 125 seconds becomes 2 and 5.
        if (learnSeconds > 59) {
            timeTextView.setText(String.format(p1(R.string.text_label_top_learn_time_minute),
                    learnSeconds / 60, learnSeconds % 60));
        } else {
            timeTextView.setText(String.format(p1(R.string.text_label_top_time_second), learnSeconds));
        }
    }

    private void updateLearnButtons() {
        // 苦手な単語
        unarchivedLearnButton.setText(String.format(p1(R.string.button_title_top_unarchived_learn), unarchivedWordCount));
        unarchivedLearnButton.setEnabled(0 != unarchivedWordCount);

        // ランクアップテスト or 復習
        relearnButton.setActivated(true);

        // 学習
        newLearnButton.setEnabled(true);

        coverView.setVisibility(View.GONE);

        // With no new words the button offers random learning, matching learn type 2 chosen in
        // onClickNewLearnButton.
        if (newWordCount == 0) {
            newLearnButton.setText(R.string.button_title_top_random_learn);
        } else {
            newLearnButton.setText(String.format(p1(R.string.button_title_top_new_learn), newWordCount));
        }

        switch (accountManager.getRankMode(G0())) {
            case "Pay":
                coverView.setVisibility(View.VISIBLE);
                unarchivedLearnButton.setEnabled(false);
                newLearnButton.setEnabled(false);

                // show 'Subscription' or 'Purchase'
                if (accountManager.getCurrentCategory(G0()).getSubscriptions().size() > 0) {
                    // subscription mode
                    relearnButton.setText(R.string.button_title_top_subscribe);
                } else {
                    // purchase mode
                    relearnButton.setText(R.string.button_title_top_purchase);
                }
                break;
            default:
                // rank up mode
                if (!accountManager.isUserGeneratedCategory(G0())
                        && accountManager.getCurrentRank(G0()) > accountManager.getCurrentCategory(G0()).getUnlockedRank()
                        && !accountManager.isRankUpTestPassed(G0())) {
                    coverView.setVisibility(View.VISIBLE);
                    relearnButton.setText(R.string.button_title_top_rank_up_test);
                    unarchivedLearnButton.setEnabled(false);
                    newLearnButton.setEnabled(false);
                } else {
                    WordSelector.RelearnAvailability selector = WordSelector.getRelearnAvailability(realm, accountManager.getCurrentCategory(G0()));
                    if (!selector.isAvailable(presenter.getRelearnThreshold())) {
                        relearnButton.setActivated(false);
                    }
                    relearnButton.setText(R.string.button_title_recommend_learn);
                }
                break;
        }
    }

    private void updateWordCounts() {
        Category category = accountManager.getCurrentCategory(G0());
        unarchivedWordCount = 0;
        newWordCount = 0;
        switch (accountManager.getRankMode(G0())) {
            case "All":
                unarchivedWordCount = StudyStatistics.countUnarchivedWords(realm, category);
                newWordCount = StudyStatistics.countNewWords(realm, category);
                break;
            case "Normal":
            case "Pay": {
                int rankId = accountManager.getCurrentRank(G0());
                unarchivedWordCount = StudyStatistics.countUnarchivedWordsInRank(realm, category, rankId);
                newWordCount = StudyStatistics.countNewWordsInRank(realm, category, rankId);
                break;
            }
            case "Free": {
                int rankId = accountManager.getCurrentRank(G0());
                unarchivedWordCount = StudyStatistics.countUnarchivedFreeWords(realm, category, rankId, true);
                newWordCount = StudyStatistics.countNewFreeWords(realm, category, rankId, true);
                break;
            }
        }
    }

    private void updateTotalLearnedAndRanking() {
        // The learned count of today is used both for display and as the stored total.
        int totalLearnedDays = 0 + todayScore.getLearnedCount();
        accountManager.setTotalLearnedCount(G0(), totalLearnedDays);
        totalLearnedTextView.setText(String.format(p1(R.string.text_label_top_total_learned), totalLearnedDays));

        if (ranking == 0) {
            rankingTextView.setText(R.string.text_label_top_ranking_none);
        } else {
            rankingTextView.setText(String.format(p1(R.string.text_label_top_ranking), ranking));
        }

        // User-generated books reuse these two labels as an add-words prompt and skip the ranking
        // request.
        if (accountManager.isUserGeneratedCategory(G0())) {
            rankingTextView.setText(R.string.title_add_button_user_generated_category);
            totalLearnedTextView.setText(R.string.body_add_button_user_generated_category);
            return;
        }

        // No ranking request is sent before anything has been learned.
        if (totalLearnedDays == 0) return;

        // grab ranking
        PythonRankingRequest request = new PythonRankingRequest();
        List<DailyScore> daily = DailyScoreRepository.getDailyScores(realm);
        // Logged-in users are identified by user id, guests by a device uuid.
        if (accountManager.isLoggedIn(G0())) {
            request.setUserId(accountManager.getUserId(G0())).setDailyScores(daily);
        } else {
            request.setUuid(accountManager.getUuid(G0())).setDailyScores(daily);
        }

        disposables.a(PythonPrirovexServiceCreator.getService(G0())
                .getRanking(request)
                .M(si.a_2.d())
                .A(ai.a_2.a())
                .I(
                        response -> onRankingFetched(response),
                        e -> e.printStackTrace()));
    }

    private void onRankingFetched(PythonRankingResponse response) throws Exception {
        ranking = response.getRanking();
        rankingTextView.setText(String.format(p1(R.string.text_label_top_ranking), ranking));
    }

    private void updateRankTexts() {
        currentRankTextView.setText(String.format(p1(R.string.text_label_top_current_rank_default), accountManager.getCurrentRank(G0()), accountManager.getCurrentCategory(G0()).getRankCount()));
        switch (accountManager.getRankMode(G0())) {
            case "All":
                selectedRankTextView.setText(R.string.text_label_selected_rank_all);
                break;
            case "Pay":
            case "Normal": {
                int rankId = accountManager.getCurrentRank(G0());
                nl.NamedRank rank;
                if (accountManager.isUserGeneratedCategory(G0())) {
                    rank = (nl.NamedRank) realm.D1(UserGeneratedRank.class).j("id", rankId).n();
                } else {
                    Category category = accountManager.getCurrentCategory(G0());
                    rank = (nl.NamedRank) realm.D1(CategoryRank.class).j("category.id", category.getId()).j("rankId", rankId).n();
                }
                // An empty display name falls back to the numbered rank label.
                if (rank != null && rank.getDisplayName() != null && !rank.getDisplayName().isEmpty()) {
                    selectedRankTextView.setText(rank.getDisplayName());
                } else {
                    selectedRankTextView.setText(String.format(p1(R.string.text_label_selected_rank), rankId));
                }
                break;
            }
            case "Free":
                selectedRankTextView.setText(R.string.text_label_free_rank);
                currentRankTextView.setText(R.string.text_label_top_current_rank_free);
                break;
        }
    }

    private void updateAchievementBadge() {
        if (G0() == null) {
            return;
        }
        switch (accountManager.getRankMode(G0())) {
            case "All":
                if (accountManager.getCurrentCategory(G0()).isMastered()) {
                    achievementBadgeImageButton.setImageResource(R.drawable.ic_achievement_badge_blue);
                    achievementBadgeImageButton.setVisibility(View.VISIBLE);
                } else {
                    achievementBadgeImageButton.setVisibility(View.INVISIBLE);
                }
                break;
            case "Normal":
            case "Free":
                if (MasteryChecker.isRankMastered(realm, accountManager.getCurrentCategory(G0()), accountManager.getCurrentRank(G0()))) {
                    achievementBadgeImageButton.setImageResource(R.drawable.ic_achievement_badge_pink);
                    achievementBadgeImageButton.setVisibility(View.VISIBLE);

                    // The rank achievement popup needs the static flag set from elsewhere and no
                    // other popup this resume, and clears the flag so it shows once.
                    if (shouldShowRankAchievement && shownPopup == 0) {
                        shownPopup = 4;
                        startActivity(RankAchievementActivity.createIntent(G0()));
                        shouldShowRankAchievement = false;
                        stopwatch.updateRankMasterStatus(accountManager.getCurrentCategory(G0()).getId(), accountManager.getCurrentRank(G0()), MasterStatus.mastered_and_shown);
                    }
                } else {
                    achievementBadgeImageButton.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @OnClick
    void onClickAchievementBadgeImageButton() {
        if (accountManager.getRankMode(G0()).equals("All")) {
            startActivity(CategoryAchievementActivity.createIntent(G0()));
        } else {
            startActivity(RankAchievementActivity.createIntent(G0()));
        }
    }

    @OnClick
    void onClickDailyGoalButton() {
        // The button's state is read from its text, so the achievement label here must equal the
        // one set in updateDailyGoal.
        if (dailyGoalButton.getText().equals(p1(R.string.text_label_top_daily_goal_achievement))){
            startActivity(DailyGoalAchieveActivity.createIntent(G0()));
        } else {
            Toast.makeText(G0(), "本日の目標単語まで頑張ろう！", 0).show();
        }
    }

    private void moveToNextPage() {
        switch (accountManager.getRankMode(G0())) {
            case "Normal":
                if (accountManager.getCurrentRank(G0()) < accountManager.getCurrentCategory(G0()).getRankCount()) {
                    // Moving right past the last rank switches to "All" mode instead of advancing
                    // the rank.
                    accountManager.setRankMode(G0(), "Normal");
                    accountManager.moveToNextRank(G0());
                } else if (accountManager.getCurrentRank(G0()) == accountManager.getCurrentCategory(G0()).getRankCount()) {
                    // show 'All Pattern'
                    accountManager.setRankMode(G0(), "All");
                }
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            case "Pay":
                if (accountManager.getCurrentRank(G0()) < accountManager.getCurrentCategory(G0()).getRankCount()) {
                    accountManager.moveToNextRank(G0());
                }
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            case "Free":
                // In "Free" mode, moving right switches to "Pay" mode on the same rank.
                accountManager.setRankMode(G0(), "Pay");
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

    private void moveToPreviousPage() {
        switch (accountManager.getRankMode(G0())) {
            case "All":
                accountManager.setRankMode(G0(), "Normal");
                updateWordCounts();
                updateRankTexts();
                updateLearnButtons();
                break;
            case "Normal":
                if (!accountManager.isFirstRank()) {
                    accountManager.moveToPreviousRank(G0());
                    updateWordCounts();
                    updateRankTexts();
                    updateLearnButtons();
                }
                break;
            case "Pay":
                // From the first paid rank, moving left returns to "Free" mode.
                if (accountManager.isFirstRank()) {
                    // move to 'Free Pattern'
                    accountManager.setRankMode(G0(), "Free");
                    updateWordCounts();
                    updateRankTexts();
                    updateLearnButtons();
                } else {
                    accountManager.moveToPreviousRank(G0());
                    updateWordCounts();
                    updateRankTexts();
                    updateLearnButtons();
                }
                break;
        }
        chartPagerAdapter.refresh();
        updateAchievementBadge();
    }

    private void showClassYearRequestIfNeeded() {
        if (shownPopup != 0) return;

        if (accountManager.shouldAskClassYear(G0()) && !accountManager.hasClassYear(G0())) {
            // The dialog cannot be dismissed, so the user must go to class-year selection.
            shownPopup = 11;

            new AlertDialog.Builder(G0())
                    .t(p1(R.string.alert_title_request_class_year))
                    .h(p1(R.string.alert_message_request_class_year))
                    .p(p1(R.string.alert_positive_button_request_class_year), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(SelectClassYearActivity.createIntent(G0(), null));
                        }
                    })
                    .d(false)
                    .a().show();
        }
    }

    private void showProBookUnavailableDialog() {
        if (G0() == null) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(G0())
                .s(R.string.alert_title_free_user_cannot_use_pro_book)
                .g(R.string.alert_message_free_user_cannot_use_pro_book)
                .j(R.string.show_pro_subscription_plans, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (G0() == null) {
                            return;
                        }
                        G0().startActivityForResult(PrirovexProExplainActivity.createIntent(G0(), EntryPoint.TIME_BASE, null), 1);
                    }
                })
                .o(R.string.select_books, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (G0() == null) {
                            return;
                        }
                        G0().C().n().z(4097).r(R.id.fragment_container, new CategoryTagsFragment()).j();
                        ((DrawerActivity) G0()).selectNavigationItem(R.id.nav_category);
                    }
                }).a();
        // The dialog cannot be cancelled, so a free user must either view plans or pick another
        // book.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick
    void onClickRankingBaseView() {
        if (AccountManager.getInstance().isUserGeneratedCategory(G0())) {
            startActivity(LegacyEditUGWordActivity.createIntent(G0(), false));
        } else {
            G0().startActivityForResult(LegacyRankingActivity.createIntent(G0()), 1);
        }
    }

    private void showPerformanceIfNeeded() {
        if (shownPopup != 0) return;
        if (!DateFormatter.shouldShowPerformance(G0())) return;
        if (!ml.PerformanceChecker.shouldShow(realm)) return;

        shownPopup = 3;
        startActivity(PerformanceActivity.Companion.createIntent(G0()));
    }

    private void showProSurveyIfNeeded() {
        if (shownPopup != 0) return;

        String abGroup = PrirovexApplication.get(G0()).getRemoteString("ab_recommend_reminder_after_purchase");
        // In the B group of this remote test, the survey is only offered to users who have set
        // reminder times.
        boolean hasRemindTimes = !((List) new RemindTimeProvider().getRemindTimes(G0()).d()).isEmpty();
        if (abGroup.equals("B") && !hasRemindTimes) {
            return;
        }

        boolean isPro             = accountManager.isPro(G0());
        long    surveyNumber      = PrirovexApplication.get(G0()).getRemoteLong("proSurveyNumber");
        boolean isAcceptedSurvey = accountManager.isSurveyShown(G0(), surveyNumber);
        if (!accountManager.hasDeclinedSurvey(G0()) && isPro && !isAcceptedSurvey) {
            shownPopup = 12;
            // The survey is marked as shown before the user answers, so it appears once per survey
            // number whatever the choice.
            accountManager.setSurveyShown(G0(), surveyNumber);

            final String surveyUrl = PrirovexApplication.get(G0()).getRemoteString("proSurveyURL");

            final String dialogTitle       = p1(R.string.alert_title_pro_survey);
            final String dialogDescription = p1(R.string.alert_message_pro_survey);
            final String positiveText      = p1(R.string.alert_positive_pro_survey);
            final String negativeText      = p1(R.string.alert_negative_pro_survey);

            new AlertDialog.Builder(G0())
                    .t(dialogTitle)
                    .h(dialogDescription)
                    .p(positiveText, (dialog, which) -> openSurvey(surveyUrl, dialog, which))
                    .k(negativeText, (dialog, which) -> onSurveyDeclined(dialog, which))
                    .v();
        }
    }

    private static void onSurveyDeclined(DialogInterface dialog, int which) {

    }

    private void openSurvey(String surveyUrl, DialogInterface dialog, int which) {
        new UrlOpener(surveyUrl).open(G0());
    }

    private void showTutorialIfNeeded() {
        SharedPreferences preferences = androidx.preference.PreferenceManager.c(G0());
        // A flag left by the test result flow allows the tutorial to show again even after it was
        // suppressed.
        if (preferences.getBoolean("key_should_show_tutorial_step_test_result_last", false)) {
            canShowTutorial = true;
            preferences.edit().putBoolean("key_should_show_tutorial_step_test_result_last", false).apply();
        }

        // Tutorial step -1 is the initial home step; finishing it moves to step 0 and starts
        // learning at once.
        if (TutorialStep.get(G0()) == -1 && canShowTutorial) {
            shownPopup = 1;
            canShowTutorial = false;

            new mm.a_2.d_2(G0())
                    .d(newLearnButton)
                    .c(R.color.black_alpha_60)
                    .e(String.format(G0().getString(R.string.tutorial_title_initial_home),
                            accountManager.getNickname(G0())))
                    .b(new mm.a_2.e_2() {
                        @Override
                        public void a(mm.a_2 config) {

                        }

                        @Override
                        public void b(mm.a_2 config) {
                            canShowTutorial = true;
                            TutorialStep.set(G0(), 0);
                            onClickNewLearnButton();
                        }
                    })
                    .a()
                    .i();
        } else if (TutorialStep.get(G0()) == 4 && canShowTutorial) {
            shownPopup = 1;
            canShowTutorial = false;

            mm.a_2 tutorial = new mm.a_2.d_2(G0())
                    .d(G0().findViewById(R.id.toolbar_title_view))
                    .f(mm.a_2.f_2.under)
                    .c(R.color.black_alpha_60)
                    .e(String.format(G0().getString(R.string.tutorial_title_home_after_test_result),
                            accountManager.getNickname(G0())))
                    .b(new mm.a_2.e_2() {
                        @Override
                        public void a(mm.a_2 config) {

                        }

                        @Override
                        public void b(mm.a_2 config) {
                            TutorialStep.set(G0(), 5);
                        }
                    })
                    .a();

            // The after-test tutorial step stays unset for user-generated books because the
            // overlay is built but never shown.
            if (!accountManager.isUserGeneratedCategory(G0())) {
                tutorial.i();
                Analytics.INSTANCE.trackTutorialAfterTestResult();
            }
        }
    }

    public static void setShouldRequestReview(boolean flag) {
        shouldRequestReview = flag;
    }

    public static void setShouldShowRankAchievement(boolean flag) {
        shouldShowRankAchievement = flag;
    }

    public void showReviewRequestIfNeeded() {
        if (shownPopup != 0) {
            return;
        }
        // The static request flag is consumed even when no dialog shows, so a review prompt is
        // attempted once per request.
        if (shouldRequestReview) {
            shouldRequestReview = false;
            if (ReviewRequestPrefs.shouldRequest(Z2())) {
                shownPopup = 7;
                new ReviewRequestDialogFragment.Builder().setOnAcceptListener(() -> requestReview()).build().showDialog(G0().C());
                return;
            } else if (PromotionDialogHelper.showIfNeeded(G0(), G0().C())) {
                shownPopup = 10;
            }
        }
    }

    private void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(Z2());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnSuccessListener(result -> launchReviewFlow(manager, result));
    }

    private void launchReviewFlow(ReviewManager manager, ReviewInfo result) {
        manager.launchReviewFlow(X2(), result);
        // The request is recorded as done once the flow is launched, whether or not the user
        // actually reviews.
        ReviewRequestPrefs.setRequested(Z2(), true);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {

    }

    /**
     * Opens its own Realm because it runs on a background scheduler.
     */
    private static void updateMasteryStatus(Category category, yh.l_2 emitter) throws Exception {
        MasteryChecker.updateMastery(Realm.u1(), category);
        emitter.a();
    }

    private static void onMasteryUpdated(Object o) throws Exception {

    }

    private static void onMasteryUpdateFailed(Throwable e) throws Exception {

    }

    private Boolean hasReachedUserGeneratedLimit() {
        BookOutline bookOutline = this.bookOutline;
        if (bookOutline == null) {
            return false;
        }
        if (bookOutline.getDetail().isUserGenerated()) {

            // Only user-generated books have a word limit; anything else, or an outline not yet
            // loaded, returns false.
            return WordSelector.isUserGeneratedBookLimitReached(Realm.u1(), 1);
        }
        return false;
    }

    /**
     * Books with subscriptions need Pro or, when free, a purchase; books without need to be paid
     * or purchased. Otherwise the mode is forced to "Free" at rank 1.
     */
    private void applyFreePatternIfNeeded(Category category) {
        if (category.getSubscriptions().size() > 0){
            if (accountManager.isPro(G0())) {

            } else if (category.isPaid() || (!category.isPaid() && !category.isPurchased())) {
                // move to 'Free Pattern' mode
                accountManager.setRankMode(G0(), "Free");
                accountManager.setCurrentRank(G0(), 1);
            }
        } else {
            if (category.isPaid() || category.isPurchased()) {

            } else {
                // move to 'Free Pattern' mode
                accountManager.setRankMode(G0(), "Free");
                accountManager.setCurrentRank(G0(), 1);
            }
        }
    }

    private void loadBookOutline(int categoryId) {
        if (accountManager.isUserGeneratedCategory(G0())) {
            userGeneratedBookDataSource.getBook(new ij.d_2<BookFirebaseModel>() {
                @Override
                public ij.g_2 getContext() {
                    return ij.h_2.a;
                }

                @Override
                public void resumeWith(Object result) {
                    // A null result leaves the previous bookOutline in place.
                    if (result == null) {
                        return;
                    }
                    BookFirebaseModel book = (BookFirebaseModel) result;
                    bookOutlineRepository.getBookOutline(book.getId(), new ij.d_2<BookOutline>() {
                        @Override
                        public ij.g_2 getContext() {
                            return ij.h_2.a;
                        }

                        @Override
                        public void resumeWith(Object result) {
                            try {
                                // A failure result from the callback is not a BookOutline, so the
                                // cast fails and is reported as an unknown category error.
                                bookOutline = (BookOutline) result;
                            } catch (ClassCastException e) {
                                ErrorReporter.INSTANCE.report(e);
                                Toast.makeText(Z2(),
                                        R.string.top_fragment_toast_message_category_unknown_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            return;
        }
        bookDataSource.getBookByCategory(categoryId, new ij.d_2<BookFirebaseModel>() {
            @Override
            public ij.g_2 getContext() {
                return ij.h_2.a;
            }

            @Override
            public void resumeWith(Object result) {
                BookFirebaseModel book = (BookFirebaseModel) result;
                bookOutlineRepository.getBookOutline(book.getId(), new ij.d_2<BookOutline>() {
                    @Override
                    public ij.g_2 getContext() {
                        return ij.h_2.a;
                    }

                    @Override
                    public void resumeWith(Object result) {
                        try {
                            bookOutline = (BookOutline) result;
                        } catch (ClassCastException e) {
                            ErrorReporter.INSTANCE.report(e);
                            Toast.makeText(Z2(),
                                    R.string.top_fragment_toast_message_category_unknown_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
