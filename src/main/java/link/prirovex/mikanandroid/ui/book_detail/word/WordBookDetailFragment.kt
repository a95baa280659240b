/*
 * Shows one word book's detail screen with Compose and turns its taps into dialogs, activity
 * launches and navigation. onCreateView reads the navigation arguments, resets the activity-scoped
 * WordBookDetailViewModel to this book and starts loading before it builds the composition. After
 * that, lifecycle events and LaunchedEffect blocks keyed on uiState fields drive the flow:
 * ON_CREATE and ON_RESUME load and sync data, one-shot uiState.event values open screens and are
 * then set back to None, and flags such as shouldShowRankUpDialog and hasPendingToast open a
 * dialog or toast. Most screen callbacks check download permission first, then whether the feature
 * is available, and otherwise open the subscribe screen. The fragment also listens to the rank-up
 * dialog it shows.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import bookindex.BookIndexBottomSheet
import download.DownloadStatus
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import app.layout.Difficulty as GameMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.BookType
import link.mikan.mikanandroid.ui.book_detail.BookAchievementActivity
import link.prirovex.mikanandroid.ui.book_detail.BookDetailEvent
import link.prirovex.mikanandroid.ui.book_detail.BookDetailHelpDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.CampaignDialogFragment
import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementActivity
import link.prirovex.mikanandroid.ui.book_detail.ChapterDownloadConfirmDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.LearnSettingDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.LearnStartDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity
import link.prirovex.mikanandroid.ui.pdf.PdfReaderActivity
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import app.model.StudyMode
import link.mikan.mikanandroid.data.model.AppPreferences
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import app.bookdetail.QuestionListForWordBottomSheetDialogFragment
import analytics.UiElement as PurchaseLocation
import book_detail.dialog.RankUpDialogFragment
import book_detail.dialog.RankUpDialogListener
import app.review.TotalReviewDeclarationBottomSheetDialogFragment
import util.IdConverter
import util.LaunchStateStore
import app.util.UlidValidator

/**
 * Hosts the screen in a ComposeView and acts as the RankUpDialogListener for the rank-up dialog it
 * shows in its own childFragmentManager.
 */
class WordBookDetailFragment : HiltWordBookDetailFragment(), RankUpDialogListener {

    /**
     * Lazy, so the NavController is looked up on first use instead of at construction, when the
     * fragment is not yet attached to a navigation host.
     */
    private val navController by lazy { findNavController() }
    private val args: WordBookDetailFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so this state outlives the fragment's view and can still hold a
     * previously opened book. That is why onCreateView sets the book id and resets the UI state
     * before loading.
     */
    private val viewModel: WordBookDetailViewModel by activityViewModels()
    /**
     * Used only to refresh the home book list after the network setting changes in
     * onEnableNetwork.
     */
    private val homeBookListViewModel: HomeBookListViewModel by activityViewModels()

    /**
     * Runs every time the view is created, including on return from the back stack, so the reset
     * and initial load below happen again each time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        "WordBookDetailFragment: ${args.bookId}"
        val bookId = args.bookId

        // If the view model says this book should not be shown, back navigation starts. Setup
        // still continues because onCreateView must return a view.
        if (viewModel.shouldNavigateBack(bookId)) {
            navigateBack()
        }

        // The id is set and leftover UI state is cleared before any load, so data from an earlier
        // book in the shared view model never renders for this one.
        viewModel.setBookId(bookId)
        viewModel.resetUiState()

        val isFirstViewFromLaunch = args.isFirstViewFromLaunch
        val isFromOneHourTotalReviewNotification = args.isFromOneHourTotalReviewNotification
        val isFromSelectedBook = args.isFromSelectedBook

        // An entry from onboarding clears the cache first, so initialLoading starts from empty
        // data.
        if (args.isFromOnboarding) {
            viewModel.cleanCache(requireContext())
        }
        viewModel.initialLoading(bookId)

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, matching
            // the lifetime of the view this method returns.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OnLifecycleEvent { event ->
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            // The trailing true is passed only on this ON_CREATE load and not on
                            // the reload at ON_RESUME. The callback starts the background load
                            // without total review unless this is the first view after app launch.
                            viewModel.loadInitialPurpose(requireContext(), bookId, false, isFirstViewFromLaunch, isFromOneHourTotalReviewNotification, isFromSelectedBook, true) {
                                if (!isFirstViewFromLaunch) {
                                    viewModel.backgroundLoadWithoutTotalReview(context)
                                }
                            }
                        }

                        Lifecycle.Event.ON_RESUME -> {
                            // On every resume the book is synced first. The book then reloads only
                            // when needsReload says so; otherwise an interstitial ad is opened.
                            viewModel.syncWordBook(context)

                            if (viewModel.needsReload(context)) {
                                viewModel.loadInitialPurpose(requireContext(), bookId, false, isFirstViewFromLaunch, isFromOneHourTotalReviewNotification, isFromSelectedBook) {
                                    if (!isFirstViewFromLaunch) {
                                        viewModel.backgroundLoadWithoutTotalReview(context)
                                    }
                                }
                            } else {
                                viewModel.openInterstitialAd()
                            }

                            // Arriving from a selected book that has not been learned today opens
                            // the total-review declaration sheet, and the view model records that
                            // it was shown.
                            if (isFromSelectedBook && !viewModel.uiState.isTodayLearned) {
                                val declarationDialog =
                                    TotalReviewDeclarationBottomSheetDialogFragment.newInstance()
                                declarationDialog.show(
                                    requireActivity().supportFragmentManager,
                                    TotalReviewDeclarationBottomSheetDialogFragment::class.simpleName
                                )
                                viewModel.markReviewDeclarationShown()
                            }

                            // The remaining resume steps apply only to the first view after
                            // launch. Any other entry runs the background load and stops here.
                            if (!isFirstViewFromLaunch) {
                                viewModel.backgroundLoadWithoutTotalReview(context)
                                return@OnLifecycleEvent
                            }

                            // A non-empty book id means the detail is already loaded, so the help
                            // check below is skipped.
                            if (viewModel.uiState.bookDetail.id.isNotEmpty()) {
                                return@OnLifecycleEvent
                            }

                            // Help is requested as an event instead of shown directly; the
                            // uiState.event effect opens the dialog and clears the event.
                            if (viewModel.canStudyTodayForInitialEntry(context, viewModel.uiState.isAlreadyLearnedBook)) {
                                viewModel.requestEvent(BookDetailEvent.Help)
                                return@OnLifecycleEvent
                            }
                        }

                        else -> Unit
                    }
                }

                // Starts the onboarding flow once the book and its chapters are loaded
                LaunchedEffect(viewModel.uiState.bookDetail) {
                    // The effect is keyed on bookDetail, so it runs again each time a new detail
                    // is set. The tutorial opens only once the book and its chapters are loaded
                    // and the entry came from onboarding.
                    if (viewModel.uiState.bookDetail.id.isNotEmpty() &&
                        viewModel.uiState.chapters.isNotEmpty() &&
                        viewModel.uiState.isFromOnboarding
                    ) {
                        // The tutorial is marked complete before learning is prepared and the
                        // sheet is shown with the "onboarding" source and the selected chapter.
                        if (viewModel.shouldShowOnboardingTutorial(context) && viewModel.uiState.isLearningFeatureAvailable) {
                            viewModel.completeOnboardingTutorial(context)
                            viewModel.prepareLearn(requireContext(), LearnStartPoint.PREPARE, false, viewModel.uiState.chapterSelectedIndex)
                            showTutorialDialog("onboarding")
                        }
                    }
                }

                // The Compose back handler and the dispatcher callback added in onCreate both end
                // in navigateBack.
                BackHandler { navigateBack() }

                // Runs on the first composition and again whenever topChapterIndex changes. It
                // calls setPendingAction with no action and then prepares learning at that chapter
                // from the current learnStartPoint.
                LaunchedEffect(viewModel.uiState.topChapterIndex) {
                    viewModel.setPendingAction()
                    viewModel.prepareLearn(
                        requireContext(),
                        viewModel.uiState.learnStartPoint,
                        chapterIndex = viewModel.uiState.topChapterIndex,
                    )
                }

                // A LaunchedEffect restarts only when its key changes. Each handled event is set
                // back to None so a later post of the same event changes the key again and is
                // handled; without the reset, posting Help twice in a row would open the dialog
                // once.
                LaunchedEffect(viewModel.uiState.event) {
                    when (viewModel.uiState.event) {
                        BookDetailEvent.FreeTrialExpired -> {
                            openFreeTrialNoticeActivity()
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.DailyGoalAchieved -> {
                            openDailyGoalAchievementActivity()
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.ChapterAchieved -> {
                            openChapterAchievementActivity()
                            // Chapter and book achievements are also recorded as shown, with the
                            // context, after their activity is started.
                            viewModel.markChapterAchievementShown(context)
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.BookAchieved -> {
                            openBookAchievement()
                            viewModel.markBookAchievementShown(context)
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.Campaign -> {
                            // The Campaign event opens the campaign dialog through showRankDialog.
                            showRankDialog()
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.LearnStart -> {
                            showLearnStartDialog()
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.Help -> {
                            showHelpDialog()
                            viewModel.setEvent(BookDetailEvent.None)
                        }

                        BookDetailEvent.None -> Unit
                    }
                }

                WordBookDetailScreen(
                    uiState = viewModel.uiState,
                    onTopBarBack = { navigateBack() },
                    onTapPlayButton = { selectedId ->
                        viewModel.onAudioPlayTapped()
                        if (!viewModel.isEbookDownloadPermitted(context)) {
                            Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
                        } else if (viewModel.uiState.isAudioPlayerAvailable) {
                            playAudio(selectedId)
                        } else {
                            startSubscribe(PurchaseLocation.BOOK_DETAIL_AUDIO_PLAYER, isLearnAllEbook = true)
                        }
                    },
                    onTapEbookChapter = { chapterIndex ->
                        viewModel.onEbookChapterTapped(chapterIndex)
                        if (viewModel.uiState.isBookReaderAvailable) {
                            viewModel.setSelectedEbookChapter(chapterIndex)
                            // A tap moves the chapter through its download states. Downloading
                            // becomes Canceling. Canceling and Failed become NotDownloaded and
                            // show a toast. NotDownloaded starts a download or asks for
                            // confirmation. Downloaded and Cached open the PDF reader. A null
                            // eBookUiData falls to the else branch and does nothing.
                            when (viewModel.uiState.eBookUiData?.get(chapterIndex)?.downloadStatus) {
                                is DownloadStatus.Downloading -> {
                                    viewModel.updateDownloadStatus(chapterIndex, DownloadStatus.Canceling)
                                }

                                is DownloadStatus.Canceling -> {
                                    viewModel.updateDownloadStatus(chapterIndex, DownloadStatus.NotDownloaded)
                                    Toast.makeText(requireContext(), R.string.message_download_canceled, Toast.LENGTH_SHORT).show()
                                }

                                is DownloadStatus.Failed -> {
                                    viewModel.updateDownloadStatus(chapterIndex, DownloadStatus.NotDownloaded)
                                    Toast.makeText(requireContext(), R.string.message_download_failed, Toast.LENGTH_SHORT).show()
                                }

                                is DownloadStatus.NotDownloaded -> {
                                    // With Wi-Fi the chapter download starts at once. On cellular
                                    // only, a confirmation dialog is shown first. With neither
                                    // connection the tap does nothing.
                                    if (!viewModel.isEbookDownloadPermitted(context)) {
                                        Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
                                    } else if (viewModel.isWifiConnected(context)) {
                                        viewModel.learnChapter(chapterIndex)
                                    } else if (viewModel.isCellularConnected(context) && !viewModel.isWifiConnected(context)) {
                                        showChapterConfirmDialog(chapterIndex)
                                    }
                                }

                                is DownloadStatus.Downloaded, DownloadStatus.Cached -> {
                                    // A null URI means there is no local file to open, so the tap
                                    // is ignored.
                                    val uri = viewModel.getEbookUri(chapterIndex)
                                    if (uri != null) {
                                        val bookDetail = viewModel.uiState.bookDetail
                                        val chapterId = viewModel.uiState.eBookUiData?.get(chapterIndex)?.eBookResource?.id
                                        // The reader resumes at the stored page index, or at page
                                        // 0 when the resource is missing. A missing or invalid
                                        // chapter id is passed as an empty string after
                                        // normalizeIfValid.
                                        val lastPage = viewModel.uiState.eBookUiData?.get(chapterIndex)?.eBookResource?.pageIndex ?: 0
                                        startActivity(
                                            PdfReaderActivity.createIntent(
                                                requireContext(),
                                                uri,
                                                bookDetail.name,
                                                bookDetail.id,
                                                UlidValidator.normalizeIfValid(chapterId ?: "") ?: "",
                                                lastPage,
                                            )
                                        )
                                    }
                                }

                                else -> Unit
                            }
                        } else {
                            startSubscribe(PurchaseLocation.BOOK_DETAIL_BOOK_READER, isLearnAllEbook = true)
                        }
                    },
                    onClickStartLearn = { isFirstLearning ->
                        if (viewModel.uiState.isLearningFeatureAvailable) {
                            // isFirstLearning comes from the screen. A first run prepares learning
                            // with the flag set to true and opens the tutorial in onboarding mode;
                            // later runs start the selected learning directly.
                            if (isFirstLearning) {
                                viewModel.prepareLearn(requireContext(), LearnStartPoint.PREPARE, true)
                                showTutorialDialog(isFromOnboarding = true)
                            } else {
                                viewModel.startSelectedLearn()
                            }
                        } else {
                            startSubscribe(PurchaseLocation.BOOK_DETAIL_LOCK_BUTTON)
                        }
                    },
                    onClickUnlockEbook = { startSubscribe(PurchaseLocation.BOOK_DETAIL_LOCK_BUTTON, isLearnAllEbook = true) },
                    onClickShowRegisterDialog = { viewModel.fixShowRegisterDialogFlow() },
                    onClickShowUpdateReviewLimitDialog = { viewModel.fixShowUpdateReviewLimitDialogFlow() },
                    onClickPremiumBanner = { startSubscribe(PurchaseLocation.BOOK_DETAIL_LOCK_BUTTON) },
                    onClickLockedChapter = { startSubscribe(PurchaseLocation.BOOK_DETAIL_LOCK_BUTTON) },
                    onClickStartStudy = {
                        if (!viewModel.isEbookDownloadPermitted(context)) {
                            // Start study has three outcomes: a toast if downloads are not
                            // allowed, the onboarding-style tutorial for a book never learned
                            // before, and otherwise the tutorial for the selected chapter with the
                            // "start_study_button" source.
                            Toast.makeText(requireContext(), requireContext().getString(R.string.message_wifi_download_limit), Toast.LENGTH_SHORT).show()
                        } else if (!viewModel.uiState.isAlreadyLearnedBook) {
                            viewModel.prepareLearn(requireContext(), LearnStartPoint.PREPARE, true)
                            showTutorialDialog(isFromOnboarding = true)
                        } else {
                            viewModel.prepareLearn(requireContext(), LearnStartPoint.PREPARE, false, viewModel.uiState.chapterSelectedIndex)
                            showTutorialDialog("start_study_button")
                        }
                    },
                    onClickChapter = { chapterIndex ->
                        if (!viewModel.isEbookDownloadPermitted(context)) {
                            Toast.makeText(requireContext(), requireContext().getString(R.string.message_wifi_download_limit), Toast.LENGTH_SHORT).show()
                        } else {
                            viewModel.selectChapter(chapterIndex)
                            if (viewModel.uiState.isLearningFeatureAvailable) {
                                // Chapter 0 never triggers the rank-up dialog. Any other locked
                                // chapter does, unless all chapters are unlocked or rank-up tests
                                // are disabled. For example, tapping a locked chapter 3 calls
                                // setShowRankUpDialog(3, true), and the shouldShowRankUpDialog
                                // effect opens the dialog.
                                if (chapterIndex != 0 &&
                                    viewModel.uiState.chapters[chapterIndex].progress.isLocked &&
                                    !viewModel.uiState.isAllChaptersUnlocked &&
                                    !viewModel.uiState.isRankUpTestDisabled
                                ) {
                                    viewModel.setShowRankUpDialog(chapterIndex, true)
                                } else {
                                    // Preparing the chapter is stored as a pending action instead
                                    // of run now. The tutorial sheet opens 300 ms later in the
                                    // fragment's lifecycleScope, which cancels it if the fragment
                                    // is destroyed before then.
                                    viewModel.setPendingAction {
                                        viewModel.prepareLearn(requireContext(), LearnStartPoint.PREPARE, false, chapterIndex)
                                    }
                                    lifecycleScope.launch {
                                        delay(300L)
                                        showTutorialDialog("chapter_list")
                                    }
                                }
                            } else {
                                startSubscribe(PurchaseLocation.BOOK_DETAIL_LOCK_BUTTON)
                            }
                        }
                    },
                    onClickQuestionList = { chapterIndex ->
                        if (viewModel.uiState.isLearningFeatureAvailable) {
                            // The question list is loaded and then started with the chapter's lock
                            // state. The callback opens the question-list sheet through
                            // showBookMenu.
                            viewModel.loadQuestionList(context, bookId)
                            viewModel.startQuestionList(
                                requireContext(),
                                LearnStartPoint.QUESTION_LIST,
                                chapterIndex,
                                viewModel.uiState.chapters[chapterIndex].progress.isLocked,
                            ) { showBookMenu() }
                        } else {
                            startSubscribe(PurchaseLocation.BOOK_DETAIL_LOCK_BUTTON)
                        }
                    },
                    onEnableNetwork = { isEnablingNetwork ->
                        if (!viewModel.isEbookDownloadPermitted(context)) {
                            Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
                        } else {
                            // The home book list is refreshed after the network change so that
                            // screen reflects the new setting.
                            viewModel.changeNetwork(isEnablingNetwork) { homeBookListViewModel.refresh() }
                        }
                    },
                    onClickBookIndex = {
                        val bookDetail = viewModel.uiState.bookDetail
                        val bookIndexBottomSheet = BookIndexBottomSheet.newInstance(
                            bookDetail.imageUrl,
                            bookDetail.name,
                            bookDetail.description,
                            viewModel.uiState.tags.map { it.name },
                            viewModel.uiState.chapters,
                        )
                        bookIndexBottomSheet.show(requireActivity().supportFragmentManager, bookIndexBottomSheet.tag)
                    },
                    onClickStartEntireEbookLearn = { viewModel.setTapReaderFlow() },
                    onClickStartChapterLearn = { learnType -> viewModel.setTapMenuAndGetLearnType(learnType) },
                    onClickLearnSetting = { showStartDialog() },
                    onClickTotalReviewDeclaration = {
                        TotalReviewDeclarationBottomSheetDialogFragment.newInstance().show(
                            requireActivity().supportFragmentManager,
                            TotalReviewDeclarationBottomSheetDialogFragment::class.simpleName
                        )
                    },
                    onCloseBanner = { viewModel.closeBanner() },
                )

                // The rank-up dialog uses topChapterIndex as the target chapter and the word count
                // of the chapter before it. For example, a top index of 2 reads
                // chapters[1].totalCount.
                LaunchedEffect(viewModel.uiState.shouldShowRankUpDialog) {
                    if (viewModel.uiState.shouldShowRankUpDialog) {
                        val chapterIndex = viewModel.uiState.topChapterIndex
                        val wordCount = viewModel.uiState.chapters[chapterIndex - 1].totalCount
                        var gameMode = viewModel.getGameMode(context)
                        val savedWordCount = viewModel.getWordCount(context)
                        // Too few words for the challenge mode, so fall back to the normal mode
                        if (wordCount <= 5 && gameMode == GameMode.SuperHard) {
                            viewModel.startRankUpTest(context, GameMode.Normal)
                            gameMode = viewModel.getGameMode(context)
                        }
                        // The dialog goes into childFragmentManager, and its confirm, dismiss,
                        // word-count and mode changes come back through this fragment's
                        // RankUpDialogListener overrides.
                        RankUpDialogFragment.newInstance(chapterIndex, wordCount, savedWordCount, gameMode)
                            .show(childFragmentManager, RankUpDialogFragment::class.simpleName)
                    }
                }

                // The pending toast is shown once and then consumed, so the flag goes back to
                // false and a later toast can trigger the effect again.
                LaunchedEffect(viewModel.uiState.hasPendingToast) {
                    if (viewModel.uiState.hasPendingToast) {
                        Toast.makeText(requireContext(), R.string.message_book_detail_toast, Toast.LENGTH_SHORT).show()
                        viewModel.consumePendingToast()
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there are no chapters. The tag lookup keeps repeated taps from stacking a
     * second learn-setting dialog.
     */
    private fun showStartDialog() {
        if (viewModel.uiState.chapters.isEmpty()) return
        if (viewModel.isEbookDownloadPermitted(requireContext())) {
            if (requireActivity().supportFragmentManager.findFragmentByTag(LearnSettingDialogFragment::class.simpleName) == null) {
                LearnSettingDialogFragment.newInstance(BookType.WORD_BOOK)
                    .show(requireActivity().supportFragmentManager, LearnSettingDialogFragment::class.simpleName)
            }
        } else {
            Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Does nothing when there is no ebook data. The dialog gets the chapter resource id after
     * IdConverter.convert, and the view model is told the dialog was shown before it opens.
     */
    private fun showChapterConfirmDialog(chapterIndex: Int) {
        val topChapterList = viewModel.uiState.eBookUiData ?: return
        val chapterDetail = topChapterList[chapterIndex].eBookResource
        viewModel.onChapterConfirmDialogShown()
        ChapterDownloadConfirmDialogFragment.newInstance(
            IdConverter.convert(chapterDetail.id),
            onConfirmLearn = { onConfirmLearnChapter(chapterIndex) },
            onCancelLearn = { onCancelLearnChapter() },
        )
            .show(requireActivity().supportFragmentManager, ChapterDownloadConfirmDialogFragment::class.java.simpleName)
    }

    /**
     * The tap is recorded, then download permission is checked again, because it may have changed
     * while the dialog was open.
     */
    private fun onConfirmLearnChapter(chapterIndex: Int) {
        viewModel.setTapConfirm()
        if (viewModel.isEbookDownloadPermitted(requireContext())) {
            viewModel.learnChapter(chapterIndex)
        } else {
            Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
        }
    }

    private fun onCancelLearnChapter() {
        viewModel.setTapDialogCancel()
    }

    private fun showHelpDialog() {
        BookDetailHelpDialogFragment.newInstance()
            .show(requireActivity().supportFragmentManager, BookDetailHelpDialogFragment::class.simpleName)
    }

    /**
     * The start dialog's callback opens the study screen through showStudyModeDialog. The view
     * model is notified right after the dialog is shown.
     */
    private fun showLearnStartDialog() {
        LearnStartDialogFragment.newInstance { showStudyModeDialog() }
            .show(requireActivity().supportFragmentManager, LearnStartDialogFragment::class.simpleName)
        viewModel.onLearnStartDialogShown()
    }

    /**
     * Despite its name, this starts the study activity directly once download permission passes.
     * Otherwise it shows a toast and returns.
     */
    private fun showStudyModeDialog() {
        if (!viewModel.isEbookDownloadPermitted(requireContext())) {
            Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
            return
        }

        val bookDetail = viewModel.uiState.bookDetail

        // A missing study-mode preference falls back to CHOICE. CHOICE and SENTENCE both open the
        // four-choice screen as a total review, and CARD opens the card declaration screen.
        val intent = when (AppPreferences.getInstance().getStudyMode(requireContext()) ?: StudyMode.CHOICE) {
            StudyMode.CHOICE, StudyMode.SENTENCE -> {
                FourChoicesActivity.buildIntent(requireContext(), bookId = bookDetail.id, bookName = bookDetail.name, isTotalReview = true)
            }

            StudyMode.CARD -> {
                BrimeTecActivity.createDeclarationIntent(
                    requireContext(),
                    bookDetail.id,
                    true,
                    false,
                )
            }
        }
        startActivity(intent)
    }

    /**
     * The plans screen, opened from where the user tapped, with the book's tags.
     */
    private fun startSubscribe(purchaseLocation: PurchaseLocation, isRewardedVideoAd: Boolean = false, isLearnAllEbook: Boolean = false) {
        // The view model decides whether to return to the book list before the plans screen opens
        // with the purchase location and the ids of the book's tags.
        viewModel.backToBookListIfNeeded()
        startActivity(
            SubscribeActivity.createIntent(
                requireContext(),
                purchaseLocation,
                null,
                tagIds = viewModel.uiState.tags.map { it.id },
            ),
        )
    }

    /**
     * With no current destination, the fragment navigates using the argument-free action.
     * Otherwise it pops the back stack and clears the book detail from the shared view model so
     * the next book does not see it.
     */
    private fun navigateBack() {
        if (navController.currentDestination == null) {
            val direction = WordBookDetailFragmentDirections.actionWithoutArguments()
            navController.navigate(direction)
        } else {
            navController.popBackStack()
            viewModel.clearBookDetail()
        }
    }

    /**
     * The word count is the sum of totalCount over all chapters. For example, chapters of 100, 120
     * and 80 words report 300.
     */
    private fun openBookAchievement() {
        val bookDetail = viewModel.uiState.bookDetail
        val totalLearnedCount = viewModel.uiState.chapters.sumOf { it.totalCount }

        startActivity(
            BookAchievementActivity.createIntent(
                context = requireContext(),
                bookName = bookDetail.name,
                wordCount = totalLearnedCount,
            ),
        )
    }

    /**
     * Despite its name, this opens the campaign dialog in the activity's fragment manager.
     */
    private fun showRankDialog() {
        val campaignDialogFragment = CampaignDialogFragment.newInstance()
        campaignDialogFragment.show(
            requireActivity().supportFragmentManager,
            CampaignDialogFragment::class.simpleName,
        )
    }

    /**
     * The chapter at topChapterIndex is treated as the one achieved. If either the book id or the
     * chapter id fails normalizeIfValid, the method returns without starting anything.
     */
    private fun openChapterAchievementActivity() {
        val bookId = UlidValidator.normalizeIfValid(viewModel.uiState.bookDetail.id) ?: return
        val chapterId = UlidValidator.normalizeIfValid(viewModel.uiState.chapters[viewModel.uiState.topChapterIndex].id) ?: return
        startActivity(
            ChapterAchievementActivity.createIntent(
                context = requireContext(),
                bookName = viewModel.uiState.bookDetail.name,
                chapterName = viewModel.uiState.chapters[viewModel.uiState.topChapterIndex].name,
                bookId = bookId,
                chapterId = chapterId,
            ),
        )
    }

    /**
     * The daily-goal screen receives only the book's name.
     */
    private fun openDailyGoalAchievementActivity() {
        startActivity(
            DailyGoalAchieveActivity.createIntent(
                requireContext(),
                viewModel.uiState.bookDetail.name,
            )
        )
    }

    private fun openFreeTrialNoticeActivity() {
        startActivity(PrirovexFreeTrialExpiredNoticeActivity.newIntent(requireContext()))
    }

    /**
     * Public, with defaults, so callers pass a source label such as "onboarding", "chapter_list"
     * or "start_study_button", or the onboarding flag. It does nothing when no chapters are
     * loaded.
     */
    fun showTutorialDialog(source: String = "", isFromOnboarding: Boolean = false) {
        if (viewModel.uiState.chapters.isEmpty()) return
        PrepareForWordBottomSheetDialogFragment.create(source, isFromOnboarding).show(
            requireActivity().supportFragmentManager,
            PrepareForWordBottomSheetDialogFragment::class.simpleName,
        )
    }

    /**
     * Opens the question-list sheet that startQuestionList calls back to. It does nothing when no
     * chapters are loaded.
     */
    private fun showBookMenu() {
        if (viewModel.uiState.chapters.isEmpty()) return
        QuestionListForWordBottomSheetDialogFragment.newInstance().show(
            requireActivity().supportFragmentManager,
            QuestionListForWordBottomSheetDialogFragment::class.simpleName,
        )
    }

    /**
     * Finds the track by id among the loaded audio tracks; an unknown id does nothing. The book
     * name is passed twice along with the cover, track time and number.
     */
    private fun playAudio(audioId: String) {
        val bookDetail = viewModel.uiState.bookDetail
        val audio = viewModel.uiState.audioTracks.firstOrNull { it.id == audioId } ?: return

        val action = WordBookDetailFragmentDirections.actionToAudioPlayer(
            bookDetail.id,
            bookDetail.name,
            audioId,
            bookDetail.name,
            bookDetail.imageUrl,
            audio.time,
            audio.trackNumber,
            true,
        )
        navController.navigate(action)
    }

    /**
     * A null context means the fragment is detached, so the call is ignored. Chapter 0 has no
     * previous chapter, so nothing starts.
     */
    override fun onRankUpConfirmed(chapterIndex: Int, gameMode: GameMode) {
        val context = context ?: return
        val previousIndex = chapterIndex - 1
        when {
            !viewModel.isEbookDownloadPermitted(context) -> {
                Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
            }

            previousIndex < 0 -> {}

            else -> {
                // Example: with chapterIndex 2 the test covers chapters[1], its id and name, and
                // its word count adjusted by the word-count setting. It passes 3 as the displayed
                // number and chapters[2].id as the chapter to unlock.
                val chapterList = viewModel.uiState.chapters
                startActivity(
                    RankUpTestActivity.createIntent(
                        requireContext(),
                        viewModel.uiState.bookDetail.id,
                        viewModel.uiState.bookDetail.name,
                        chapterList[previousIndex].id,
                        chapterIndex + 1,
                        chapterList[chapterIndex].id,
                        chapterIndex,
                        chapterList[previousIndex].name,
                        viewModel.adjustTotalNewWordsBySetting(context, chapterList[previousIndex].totalCount),
                        gameMode,
                        false,
                        null,
                        null,
                    ),
                )
            }
        }
    }

    /**
     * Clears the rank-up flag, using index 0, so a later tap changes the effect's key and can open
     * the dialog again.
     */
    override fun onRankUpDismissed() {
        viewModel.setShowRankUpDialog(0, false)
    }

    /**
     * Stores the word count chosen in the rank-up dialog; a detached fragment ignores the change.
     */
    override fun onWordCountChanged(wordCount: Int) {
        val context = context ?: return
        viewModel.setWordCount(context, wordCount)
    }

    /**
     * Stores the chosen game mode through startRankUpTest, the same call the dialog effect uses
     * for its Normal fallback.
     */
    override fun onGameModeChanged(gameMode: GameMode) {
        val context = context ?: return
        viewModel.startRankUpTest(context, gameMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as lifecycle owner ties the back callback to the
        // fragment, so it stops handling back presses once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) { navigateBack() }
        // A stored launch state of -1 is replaced by 0; any other value is left as it is.
        if (LaunchStateStore.getState(requireActivity()) == -1) {
            LaunchStateStore.setState(requireActivity(), 0)
        }
    }
}
