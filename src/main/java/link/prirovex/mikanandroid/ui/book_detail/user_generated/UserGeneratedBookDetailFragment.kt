/*
 * Shows the detail screen of a user-generated book as a Compose view hosted in a fragment, with
 * all screen state held in an activity-scoped UserGeneratedBookDetailViewModel. onCreateView logs
 * the open and registers a view-lifecycle observer that loads the book on create and refreshes
 * subscription and notice state on each resume. It then builds a ComposeView whose callbacks route
 * taps either into the view model or into dialogs and activities. Effects keyed on uiState fields
 * respond to view-model changes: an interstitial type opens the matching screen and is then reset
 * to NoneAchieveType, and a loading flag shows a toast and is cleared. Back presses from both the
 * activity dispatcher and the Compose BackHandler go through navigateBack.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import analytics.UiElement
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
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.BookType
import link.mikan.mikanandroid.ui.book_detail.AchieveType
import link.prirovex.mikanandroid.ui.book_detail.LearnSettingDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.CampaignDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.LearnStartDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.SheetType
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookActivity
import app.model.StudyMode
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import app.bookdetail.UserGeneratedQuestionListDialog
import bookindex.BookIndexBottomSheet
import chapter.toBookIndexChapter

/**
 * ユーザー登録ブックの詳細画面のFragment
 */
class UserGeneratedBookDetailFragment : BaseUserGeneratedFragment() {

    /**
     * Shared with the activity and used here only to reload the home book list after the selection
     * state of this book changes.
     */
    private val listViewModel: HomeBookListViewModel by activityViewModels()

    /**
     * Activity-scoped, so its uiState outlives this fragment's view; navigateBack calls
     * resetUiState when popping so the next book opened does not start from this one's state.
     */
    private val bookDetailViewModel: UserGeneratedBookDetailViewModel by activityViewModels()

    /** [NavController]を定義 */
    private val navController: NavController by lazy {
        // Lazy, so the lookup happens on first use, when the fragment is already attached to a
        // NavHostFragment.
        NavHostFragment.findNavController(this)
    }

    /**
     * Supplies bookId, isFromSelectedBook and isFirstViewFromLaunch; every load, log and edit
     * intent below uses this bookId.
     */
    private val navArgs: UserGeneratedFragmentArgs by navArgs()

    @Suppress("LongMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // When the view model's isValidBookId check returns true, navigateBack is called here; the
        // rest of the method still runs and returns the view either way.
        if (bookDetailViewModel.isValidBookId(navArgs.bookId)) {
            navigateBack()
        }

        // Read once into a local, so both observer branches pass the value the arguments held when
        // this view was created.
        val isFromSelectedBook = navArgs.isFromSelectedBook

        // Only the first view opened straight from launch turns off the automatic dialog.
        if (navArgs.isFirstViewFromLaunch) {
            bookDetailViewModel.disableAutoDialog(requireContext())
        }

        // These run on every onCreateView, so a view recreated after returning from the back stack
        // logs the open again and starts a new session mark.
        bookDetailViewModel.logBookOpen(navArgs.bookId)
        bookDetailViewModel.logMyWordView(navArgs.bookId)
        bookDetailViewModel.markSessionStart()

        // LifecycleObserverを登録
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    // The observer is added to a view lifecycle that is still before CREATED, so
                    // it receives ON_CREATE once and performs the initial load with inProgress set
                    // to false.
                    Lifecycle.Event.ON_CREATE -> {
                        bookDetailViewModel.load(
                            requireContext(),
                            navArgs.bookId,
                            inProgress = false,
                            isFromSelectedBook = isFromSelectedBook
                        )
                    }

                    // Every resume refreshes the subscription state first, so the notification
                    // check and reload below see the current subscription.
                    Lifecycle.Event.ON_RESUME -> {
                        bookDetailViewModel.updateSubscriptionState(requireContext())

                        // With notifications enabled, the book is reloaded with inProgress set to
                        // true; otherwise only the notice flag is cleared and no reload happens.
                        if (bookDetailViewModel.isNotificationEnabled(requireContext())) {
                            bookDetailViewModel.load(
                                requireContext(),
                                navArgs.bookId,
                                inProgress = true,
                                isFromSelectedBook = isFromSelectedBook
                            )
                        } else {
                            bookDetailViewModel.clearNoticeFlag()
                        }

                        if (bookDetailViewModel.shouldShowBrabeBexPrompt(requireContext())) {
                            // Only queues the interstitial; the showInterstitial effect below
                            // turns BusinessCampaignType into the campaign dialog.
                            bookDetailViewModel.showInterstitial(AchieveType.BusinessCampaignType)
                        }
                    }

                    else -> Unit
                }
            }
        )

        return ComposeView(requireContext()).apply {
            // Disposing on view-tree lifecycle destruction ties the composition to the fragment's
            // view lifetime, not to window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Back inside the composition takes the same path as the dispatcher callback
                // registered in onCreate.
                BackHandler {
                    navigateBack()
                }

                // Runs on first composition and again each time questionListSheetUiState changes,
                // passing that value through as mainPagerIndex.
                LaunchedEffect(bookDetailViewModel.uiState.questionListSheetUiState) {
                    bookDetailViewModel.updateQuestionDetails()
                    bookDetailViewModel.refreshBottomSheetScreenState(
                        prepareSheetUiState = bookDetailViewModel.uiState.prepareSheetUiState,
                        mainPagerIndex = bookDetailViewModel.uiState.questionListSheetUiState,
                        context = requireContext(),
                    )
                }

                // Each handled branch resets the value to NoneAchieveType, which changes the key
                // again and reruns this effect into the no-op else branch. Example: resume queues
                // BusinessCampaignType, the campaign dialog opens, the reset runs, and a later
                // resume can queue and show it again.
                LaunchedEffect(bookDetailViewModel.uiState.showInterstitial) {
                    when (bookDetailViewModel.uiState.showInterstitial) {
                        AchieveType.PrirovexFreeTrialExpiredType -> {
                            startFreeTrialExpiredNotice()
                            bookDetailViewModel.updateSheetScreenState(AchieveType.NoneAchieveType)
                        }

                        AchieveType.DailyGoalAchieveType -> {
                            startDailyGoalAchieveActivity()
                            bookDetailViewModel.updateSheetScreenState(AchieveType.NoneAchieveType)
                        }

                        AchieveType.BusinessCampaignType -> {
                            showBookDetailDialog()
                            bookDetailViewModel.updateSheetScreenState(AchieveType.NoneAchieveType)
                        }

                        // The learn start dialog needs chapters, so with none nothing is shown,
                        // but the reset still runs.
                        AchieveType.ChapterAchieveType -> {
                            if (bookDetailViewModel.uiState.chapters.isNotEmpty()) {
                                showAnswerSheetDialog()
                            }
                            bookDetailViewModel.updateSheetScreenState(AchieveType.NoneAchieveType)
                        }

                        else -> Unit
                    }
                }

                // The callbacks below share a check order: lock state first, then any pending
                // dialog, then learning availability, so a locked book never reaches the
                // subscription screen from these checks.
                UserGeneratedBookDetailScreenContentComposable(
                    uiState = bookDetailViewModel.uiState,
                    onClickBack = {
                        navigateBack()
                    },
                    onClickStartLearn = { withPrepare ->
                        if (bookDetailViewModel.isLocked()) {
                            bookDetailViewModel.showLockedMessage()
                        } else if (bookDetailViewModel.hasPendingDialog()) {
                            bookDetailViewModel.showPendingDialog()
                        } else if (bookDetailViewModel.uiState.isLearningFeatureAvailable) {
                            if (withPrepare) {
                                // With withPrepare set, the sheet state moves to PREPARE for the
                                // whole book before the sheet opens; showPromptDialog still
                                // returns without a sheet when there are no chapters.
                                bookDetailViewModel.showSheet(requireContext(), SheetType.PREPARE, true)
                                showPromptDialog(
                                    filterText = "start_study_button",
                                    isFromSelectedBook = true
                                )
                            } else {
                                // Without preparation, learning starts from the view model with no
                                // sheet shown.
                                bookDetailViewModel.startLearning()
                            }
                        } else {
                            // 未購入の場合はサブスク画面を表示
                            startSubscribeActivity(caller = UiElement.BOOK_DETAIL_LOCK_BUTTON)
                        }
                    },
                    onClickClose = {
                        bookDetailViewModel.dismissStartDialog()
                    },
                    onClickStartStudy = {
                        if (bookDetailViewModel.isChapterLocked(bookDetailViewModel.uiState.chapterSelectedIndex)) {
                            // The lock check uses the chapter currently held in
                            // chapterSelectedIndex, not a tapped chapter.
                            bookDetailViewModel.showLockedMessage()
                        } else if (bookDetailViewModel.hasPendingDialog()) {
                            bookDetailViewModel.showPendingDialog()
                        } else if (bookDetailViewModel.uiState.isTotalEnabled) {
                            // When isTotalEnabled is set, the whole-book prepare sheet opens with
                            // isFromSelectedBook true. Otherwise the chapter sheet for the
                            // selected index opens, and showPromptDialog keeps its false default.
                            bookDetailViewModel.showSheet(requireContext(), SheetType.PREPARE, true)
                            showPromptDialog(
                                filterText = "start_study_button",
                                isFromSelectedBook = true
                            )
                        } else {
                            bookDetailViewModel.showChapterSheet(
                                requireContext(),
                                SheetType.PREPARE,
                                false,
                                bookDetailViewModel.uiState.chapterSelectedIndex
                            )
                            showPromptDialog(filterText = "start_study_button")
                        }
                    },
                    onClickChapter = { chapter ->
                        if (bookDetailViewModel.isChapterLocked(chapter)) {
                            bookDetailViewModel.showLockedMessage()
                        } else if (bookDetailViewModel.hasPendingDialog()) {
                            bookDetailViewModel.showPendingDialog()
                        } else if (bookDetailViewModel.uiState.isLearningFeatureAvailable) {
                            // A tapped chapter opens the prepare sheet for that chapter, with the
                            // caller recorded as "chapter_list".
                            bookDetailViewModel.showChapterSheet(requireContext(), SheetType.PREPARE, false, chapter)
                            showPromptDialog(filterText = "chapter_list")
                        } else {
                            startSubscribeActivity(caller = UiElement.BOOK_DETAIL_LOCK_BUTTON)
                        }
                    },
                    onClickChapterQuestionList = { chapter ->
                        if (bookDetailViewModel.isChapterLocked(chapter)) {
                            bookDetailViewModel.showLockedMessage()
                        } else if (bookDetailViewModel.uiState.isLearningFeatureAvailable) {
                            // Sets the sheet state to QUESTION_LIST with the tapped chapter as
                            // mainPagerIndex before the question list dialog opens; that dialog is
                            // skipped when there are no chapters.
                            bookDetailViewModel.refreshBottomSheetScreenState(
                                prepareSheetUiState = SheetType.QUESTION_LIST,
                                mainPagerIndex = chapter,
                                context = requireContext(),
                            )
                            showNoticeDialog()
                        } else {
                            startSubscribeActivity(caller = UiElement.BOOK_DETAIL_LOCK_BUTTON)
                        }
                    },
                    onClickSelectBook = { isSelected ->
                        if (!bookDetailViewModel.isBrabeBexAvailable(requireContext())) {
                            // When isBrabeBexAvailable returns false, only a long toast is shown
                            // and the selection is left unchanged.
                            Toast.makeText(
                                requireContext(),
                                R.string.study_unavailable_message,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // The home list is reloaded from the completion callback, after the
                            // view model has applied the new selection.
                            bookDetailViewModel.updateSelected(isSelected) {
                                listViewModel.reloadBooks()
                            }
                        }
                    },
                    onClickEdit = {
                        bookDetailViewModel.logEditClick()
                        navigateToEditBook()
                        bookDetailViewModel.hideMenu()
                    },
                    onClickLockedSubscribe = {
                        startSubscribeActivity(caller = UiElement.BOOK_DETAIL_LOCK_BUTTON)
                        bookDetailViewModel.dismissLockDialog()
                    },
                    onDismissLockDialog = {
                        bookDetailViewModel.dismissLockDialog()
                    },
                    onDismissMenu = {
                        bookDetailViewModel.hideMenu()
                    },
                    onClickBookIndex = {
                        val dialog = BookIndexBottomSheet.newInstance(
                            bookDetailViewModel.uiState.bookDetail.imageUrl,
                            bookDetailViewModel.uiState.bookDetail.name,
                            bookDetailViewModel.uiState.bookDetail.description,
                            bookDetailViewModel.uiState.bookDetail.tags.map { it.name },
                            bookDetailViewModel.uiState.chapters.map { it.toBookIndexChapter() }
                        )
                        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
                    },
                    onSelectContentType = { learnType ->
                        bookDetailViewModel.logLearnTypeSelected(learnType)
                    },
                    onClickLearn = {
                        showGeneratedBookLearnDialog()
                    }
                )

                // Keyed on isDataLoading, so the short toast appears when the flag becomes true,
                // and clearLoadingIndicator is called right after showing it.
                LaunchedEffect(bookDetailViewModel.uiState.isDataLoading) {
                    if (bookDetailViewModel.uiState.isDataLoading) {
                        Toast.makeText(
                            requireContext(),
                            R.string.data_loading_message,
                            Toast.LENGTH_SHORT
                        ).show()

                        bookDetailViewModel.clearLoadingIndicator()
                    }
                }
            }
        }
    }

    /**
     * Reached only from the learn start dialog's onStartStudy. When study is unavailable, it shows
     * the same toast as the other entry points and starts nothing.
     */
    private fun startLearnActivity() {
        if (!bookDetailViewModel.isBrabeBexAvailable(requireContext())) {
            Toast.makeText(
                requireContext(),
                R.string.study_unavailable_message,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // Used as an expression, so the when must cover every StudyMode. CHOICE and SENTENCE share
        // the four-choice screen, started with isYesterdayLearnMode false and isUserGenerated
        // true.
        val intent = when (bookDetailViewModel.uiState.prepareSheetUiState.selectedStudyMode) {
            StudyMode.CHOICE,
            StudyMode.SENTENCE ->
                FourChoicesActivity.buildYesterdayIntent(
                    context = requireContext(),
                    bookId = bookDetailViewModel.uiState.bookDetail.id,
                    bookName = bookDetailViewModel.uiState.bookDetail.name,
                    isYesterdayLearnMode = false,
                    isUserGenerated = true
                )

            // CARD mode opens the card screen for this book id, also flagged as user-generated.
            StudyMode.CARD ->
                BrimeTecActivity.buildIntent(
                    context = requireContext(),
                    bookId = bookDetailViewModel.uiState.bookDetail.id,
                    isUserGenerated = true
                )
        }
        startActivity(intent)
    }

    /** ブックの修正画面へ遷移 */
    private fun navigateToEditBook() {
        // Launched in the view lifecycle scope, so the intent is not started if the view is
        // destroyed before the coroutine runs.
        viewLifecycleOwner.lifecycleScope.launch {
            startActivity(
                MyWordsBookActivity.createIntent(
                    context = requireContext(),
                    generatedBookId = navArgs.bookId
                )
            )
        }
    }

    /** サブスク購入画面を開く */
    @Suppress("UseRequireInsteadOfGet")
    private fun startSubscribeActivity(
        caller: UiElement,
        isCalledFromAd: Boolean = false
    ) {
        // The book's tag ids go to the subscribe screen; a book without tags passes an empty list.
        val bookTagIds: List<String> =
            bookDetailViewModel.uiState.bookDetail.tags.map { it.id }

        startActivity(
            SubscribeActivity.createIntent(
                context = requireContext(),
                from = caller,
                extras = null,
                tagIds = bookTagIds
            )
        )
    }

    /** 前の画面に戻る */
    private fun navigateBack() {
        // With no current destination there is nothing to pop, so the action to the home book list
        // is taken. In that case the UI state is not reset.
        if (navController.currentDestination == null) {
            // ホームのブック一覧画面へ遷移
            navController.navigate(
                link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailFragmentDirections.actionWithoutArguments()
            )
        } else {
            // 前の画面に戻る
            navController.popBackStack()
            // ViewModelのUIステートを初期化
            bookDetailViewModel.resetUiState()
        }
    }

    /** キャンペーンダイアログを表示する */
    @Suppress("UseRequireInsteadOfGet")
    private fun showBookDetailDialog() {
        // Attached to the activity's fragment manager, so the dialog is not bound to this
        // fragment's child manager.
        CampaignDialogFragment.newInstance().show(
            requireActivity().supportFragmentManager,
            CampaignDialogFragment::class.simpleName
        )
    }

    /** デイリーゴール達成画面を開く */
    private fun startDailyGoalAchieveActivity() {
        // Only the book name from the current uiState is passed to the achievement screen.
        startActivity(
            DailyGoalAchieveActivity.createIntent(
                context = requireContext(),
                bookName = bookDetailViewModel.uiState.bookDetail.name
            )
        )
    }

    /** 無料トライアル終了のお知らせ画面を開く */
    private fun startFreeTrialExpiredNotice() {
        startActivity(
            PrirovexFreeTrialExpiredNoticeActivity.newIntent(requireContext())
        )
    }

    /** 準備シートを表示する */
    @Suppress("UseRequireInsteadOfGet")
    private fun showPromptDialog(
        filterText: String,
        isFromSelectedBook: Boolean = false
    ) {
        // No chapters means no sheet and no preparation work below.
        if (bookDetailViewModel.uiState.chapters.isEmpty()) return

        // The word book's prepare sheet serves the user's own book (app/worddetail/ui/PrepareBottomSheetDialogFragment is
        // another version of it): its view model reads the book afresh, then takes the chapter chosen here.
        val activity = requireActivity()
        // Obtained from the activity's ViewModelProvider, so it is the same instance that any
        // other activity-scoped user of WordBookDetailViewModel gets.
        val prepareViewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        // Captured before the asynchronous load, so prepareLearn uses the chapter selected at tap
        // time even if the selection changes during loading.
        val chapterIndex = bookDetailViewModel.uiState.chapterSelectedIndex
        // Order matters: the id is set and the old detail cleared before loading, and prepareLearn
        // runs only in the load's completion callback.
        prepareViewModel.setBookId(navArgs.bookId)
        prepareViewModel.clearBookDetail()
        prepareViewModel.loadInitialPurpose(activity, navArgs.bookId, false, false, false, isFromSelectedBook, isFirstLoad = true) {
            prepareViewModel.prepareLearn(activity, LearnStartPoint.PREPARE, chapterIndex = chapterIndex)
        }
        // quizMode mirrors isFromSelectedBook, and filterText is passed through as the caller.
        PrepareForWordBottomSheetDialogFragment.create(
            caller = filterText,
            quizMode = isFromSelectedBook
        ).show(
            requireActivity().supportFragmentManager,
            PrepareForWordBottomSheetDialogFragment::class.simpleName
        )
    }

    @Suppress("UseRequireInsteadOfGet")
    private fun showNoticeDialog() {
        // The question list dialog is shown only when the book has chapters.
        if (bookDetailViewModel.uiState.chapters.isEmpty()) return

        UserGeneratedQuestionListDialog.newInstance().show(
            requireActivity().supportFragmentManager,
            UserGeneratedQuestionListDialog::class.simpleName
        )
    }

    @Suppress("UseRequireInsteadOfGet")
    private fun showGeneratedBookLearnDialog() {
        // The chapter check comes before the availability check, so a book without chapters shows
        // neither a toast nor a sheet.
        if (bookDetailViewModel.uiState.chapters.isEmpty()) return

        if (!bookDetailViewModel.isBrabeBexAvailable(requireContext())) {
            Toast.makeText(
                requireContext(),
                R.string.study_unavailable_message,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // 同じシートが既に表示されている場合は何もしない
        if (requireActivity().supportFragmentManager
                .findFragmentByTag(
                    LearnSettingDialogFragment::class.simpleName
                ) == null
        ) {
            // A second tap while the sheet is open finds the existing fragment by its class-name
            // tag and adds nothing.
            LearnSettingDialogFragment.newInstance(
                bookType = BookType.GENERATED_BOOK
            ).show(
                requireActivity().supportFragmentManager,
                LearnSettingDialogFragment::class.simpleName
            )
        }
    }

    /* 学習開始ダイアログを表示するメソッド */
    private fun showAnswerSheetDialog() {
        // The start dialog calls back into startLearnActivity, which rechecks availability and
        // picks the screen from the selected study mode.
        LearnStartDialogFragment.newInstance(
            onStartStudy = {
                startLearnActivity()
            }
        ).show(
            requireActivity().supportFragmentManager,
            LearnStartDialogFragment::class.simpleName
        )
        // Runs right after show is requested, not when the dialog is dismissed or study starts.
        bookDetailViewModel.clearAnswerState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navigateBack()
        }
    }
}
