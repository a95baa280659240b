/*
 * Shows a full-height bottom sheet, drawn with Compose, where the user checks the selected
 * chapter's word counts and study settings and then starts a learning session. The view model is
 * scoped to the host activity, so the chapter index and settings read here are the same ones the
 * activity holds. Each screen callback forwards to a view model method, usually with the
 * ComposeView's context. For free subscribers, the notification toggle and some study formats open
 * the subscribe screen instead of changing the setting. Starting a session first checks TTS, then
 * launches a choice or card activity and dismisses the sheet.
 */
package app.worddetail.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import bookdata.BookData.BookChapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import display.AutoShowDescription
import edgetoedge.edgeToEdgePass
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.resources.R
import link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedBookDetailViewModel
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import link.prirovex.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.subscribe.isFree
import purchase.PurchaseState
import app.dalsarex.PostRecordToDalsaRexDialogFragment

/**
 * caller is used only for the share log in onCreateView. fromReader is used for that log and is
 * also passed to both learning intents.
 */
class PrepareBottomSheetDialogFragment(private val caller: String, private val fromReader: Boolean) :
    BaseBottomSheetDialogFragment() {

    /**
     * The owner, extras and factory all come from the activity, so this fragment gets the
     * activity's existing instance rather than a new one of its own.
     */
    private val viewModel: UserGeneratedBookDetailViewModel  by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * The show listener is registered before the dialog is returned, so the sheet is configured
     * only once it is shown and its frame view exists. edgeToEdgePass is applied to the same
     * dialog instance.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        bottomSheetDialog.setOnShowListener { configureBottomSheet(it) }
        return bottomSheetDialog.apply {
            edgeToEdgePass(this)
        }
    }

    /**
     * If the dialog is not a BottomSheetDialog or its sheet frame cannot be found, this returns
     * without changing anything and the default behavior stays. With skipCollapsed set, the sheet
     * has no half-open collapsed stop.
     */
    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog ?: return
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet)
                ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        behavior.isDraggable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This runs on every onCreateView, so each time the view is recreated the share action is
        // logged again.
        viewModel.logShareAction(caller, fromReader, requireContext())
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle rather than to
            // window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState = viewModel.uiState
                val chapterIndex = uiState.chapterSelectedIndex
                // The index is zero-based and the shown number is one-based, so index 0 is
                // displayed as chapter 1.
                val chapterNumber = chapterIndex + 1
                // If the index is out of range, for example when chapters is empty, nothing is
                // composed and the sheet stays blank.
                val selectedChapter = uiState.chapters.getOrNull(chapterIndex) ?: return@setContent
                val prepareSheetUiState = uiState.prepareSheetUiState

                // The effect is keyed on the flag, so it runs again each time the flag changes.
                // The outer sheet cannot be dragged while an inner modal sheet is showing and can
                // be dragged otherwise. The cast relies on dialog being the BottomSheetDialog
                // created in onCreateDialog.
                LaunchedEffect(uiState.isInnerModalSheetShowing) {
                    (dialog as BottomSheetDialog).behavior.isDraggable =
                        !uiState.isInnerModalSheetShowing
                }

                // Inside apply, this is the ComposeView, so most callbacks pass it along for its
                // context. The start callback captures the chapter and number from the current
                // composition. isAddWordFeatureAvailable and isIconClicked are fixed values here
                // and do not come from state.
                PrepareScreen(
                    chapterNumber = chapterNumber,
                    chapterSize = selectedChapter.b(),
                    wordCount = prepareSheetUiState.wordCount,
                    learnedCount = prepareSheetUiState.learnedCount,
                    learning = prepareSheetUiState.remainingCount,
                    reviewCount = prepareSheetUiState.reviewCount,
                    todayCount = prepareSheetUiState.todayCount,
                    todayLearningCount = prepareSheetUiState.newCount,
                    shouldShowTodayLearnedCount = prepareSheetUiState.isLearningEnabled,
                    isSentenceBook = uiState.isSentenceBook,
                    isRegisteredForSchool = uiState.hasRegisteredForSchoolUser,
                    isAddWordFeatureAvailable = false,
                    tag = uiState.subscriptionStatus,
                    isTodayLearned = uiState.isTodayLearned,
                    rememberLevel = prepareSheetUiState.rememberLevel,
                    studyMode = prepareSheetUiState.studyMode,
                    studyFormat = prepareSheetUiState.studyFormat,
                    chapterName = selectedChapter.e(),
                    onStartClicked = { startLearning(selectedChapter, chapterNumber) },
                    onStudyModeChanged = { selectedStudyMode ->
                        onStudyModeChanged(this, selectedStudyMode)
                    },
                    onProficiencyClicked = { rememberLevel ->
                        selectProficiency(rememberLevel)
                    },
                    onStudyFormatChanged = { selectedStudyFormat ->
                        onStudyFormatChanged(selectedStudyFormat)
                    },
                    onReviewDecreaseClick = { decrementReviewCount(this) },
                    onReviewIncreaseClick = { incrementReviewCount(this) },
                    onNotificationChanged = { value -> onNotificationsChanged(this, value) },
                    onTodayNewDecreaseClick = { decrementStudyCount(this) },
                    onTodayNewIncreaseClick = { incrementStudyCount(this) },
                    onRecordStudyClick = { showPostRecordDialog() },
                    onPostBrabeBexClick = { recordToBrabeBex(this) },
                    onAudioSettingChanged = { audioSetting ->
                        updateAudioSetting(this, audioSetting)
                    },
                    onAutoShowDescriptionChanged = { autoShowDescription ->
                        setAutoShowDescription(this, autoShowDescription)
                    },
                    onTimerChanged = { timerEnable ->
                        setTimerEnabled(this, timerEnable)
                    },
                    onPlaybackPitchClicked = { pitch ->
                        viewModel.setPlaybackPitch(pitch)
                    },
                    onPlaybackSpeedClicked = { speed ->
                        viewModel.setPlaybackSpeed(speed)
                    },
                    onStudyGoalIncreaseClicked = { increaseStudyGoal(this) },
                    onStudyGoalDecreaseClicked = { decreaseStudyGoal(this) },
                    onRefreshChanged = { isRefreshing ->
                        viewModel.setRefreshing(isRefreshing)
                    },
                    wordSettingDetailUiState = uiState.wordSettingDetailUiState,
                    isQuestionDataLoading = uiState.isQuestionDataLoading,
                    onClearLearnHistory = { clearLearnHistory(this) },
                    shouldShowWhatsOmakase = uiState.shouldShowWhatsOmakase,
                    isIconClicked = true

                )
            }
        }
    }

    /**
     * activity is null once the fragment is detached, and then no dialog is shown.
     */
    private fun showPostRecordDialog() {
        activity?.let {
            PostRecordToDalsaRexDialogFragment().showDialog(it.supportFragmentManager)
        }
    }

    /**
     * The view model reports the result through the two callbacks, and each one shows a short
     * toast with the ComposeView's context.
     */
    private fun recordToBrabeBex(composeView: ComposeView) {
        viewModel.recordToBrabeBex(
            successAction = { onRecordBrabeBexSuccess(composeView) },
            errorAction = { onRecordBrabeBexError(composeView) },
            context = composeView.context
        )
    }

    private fun onRecordBrabeBexSuccess(composeView: ComposeView) {
        Toast.makeText(composeView.context, composeView.context.getString(R.string.wb_study_cast_registered), Toast.LENGTH_SHORT).show()
    }

    private fun onRecordBrabeBexError(composeView: ComposeView) {
        Toast.makeText(composeView.context, composeView.context.getString(R.string.wb_study_cast_register_failed), Toast.LENGTH_SHORT).show()
    }

    private fun updateAudioSetting(
        composeView: ComposeView,
        audioSetting: Boolean,
    ) {
        viewModel.updateAudioSetting(composeView.context, audioSetting)
    }

    private fun setAutoShowDescription(
        composeView: ComposeView,
        autoShowDescription: AutoShowDescription,
    ) {
        viewModel.setAutoShowDescription(composeView.context, autoShowDescription)
    }

    private fun setTimerEnabled(
        composeView: ComposeView,
        timerEnable: Boolean,
    ) {
        viewModel.setTimerEnabled(composeView.context, timerEnable)
    }

    private fun increaseStudyGoal(composeView: ComposeView) {
        viewModel.increaseStudyGoal(composeView.context)
    }

    private fun decreaseStudyGoal(composeView: ComposeView) {
        viewModel.decreaseStudyGoal(composeView.context)
    }

    private fun clearLearnHistory(composeView: ComposeView) {
        viewModel.clearLearnHistory(composeView.context)
    }

    /**
     * Unlike the other handlers, this one uses requireContext, which throws if the fragment is no
     * longer attached.
     */
    private fun selectProficiency(rememberLevel: RememberLevel) {
        viewModel.selectProficiency(requireContext(), rememberLevel)
    }

    private fun onStudyFormatChanged(studyFormat: StudyFormat) {
        // Listening and Japanese-to-English formats lead free users to the subscription screen
        if ((studyFormat == StudyFormat.LISTENING || studyFormat == StudyFormat.JA_TO_EN) &&
            viewModel.uiState.subscriptionStatus.isFree
        ) {
            startSubscribeActivity()
            return
        }
        viewModel.updateStudyFormat(requireContext(), studyFormat)
    }

    private fun incrementReviewCount(composeView: ComposeView) {
        viewModel.incrementReviewCount(composeView.context)
    }

    private fun decrementReviewCount(composeView: ComposeView) {
        viewModel.decrementReviewCount(composeView.context)
    }

    private fun incrementStudyCount(composeView: ComposeView) {
        viewModel.incrementStudyCount(composeView.context)
    }

    private fun decrementStudyCount(composeView: ComposeView) {
        viewModel.decrementStudyCount(composeView.context)
    }

    private fun onNotificationsChanged(
        composeView: ComposeView,
        notificationDataExist: Boolean,
    ) {
        // Free users are sent to the subscribe screen whether they switch notifications on or off,
        // and the setting is left as it was.
        if (viewModel.uiState.subscriptionStatus.isFree) {
            startSubscribeActivity()
            return
        }
        viewModel.setNotificationsEnabled(composeView.context, notificationDataExist)
    }

    private fun onStudyModeChanged(
        composeView: ComposeView,
        studyMode: StudyMode,
    ) {
        viewModel.updateStudyMode(composeView.context, studyMode)
    }

    /**
     * TTS availability is checked before anything else. Without it, a long toast is shown and no
     * session starts.
     */
    private fun startLearning(selectedChapter: BookChapter, chapterNumber: Int) {
        val ctx = requireContext()
        if (!viewModel.isTtsAvailable(ctx)) {
            Toast.makeText(requireContext(), R.string.wb_needs_tts_setting, Toast.LENGTH_LONG).show()
            return
        }
        // The level and mode are read from the view model at click time, not from the values
        // captured when the screen was composed.
        val rememberLevel = viewModel.uiState.prepareSheetUiState.rememberLevel
        val studyMode = viewModel.uiState.prepareSheetUiState.studyMode
        val intent =
            when (studyMode) {
                StudyMode.CHOICE -> {
                    // Chapter id comes from a() and size from b(). This path passes
                    // shouldRecordBrabeBex as false.
                    FourChoicesActivity.buildIntent(
                        context = requireContext(),
                        userGeneratedBookId = viewModel.uiState.bookDetail.id,
                        bookName = viewModel.uiState.bookDetail.name,
                        chapterId = selectedChapter.a(),
                        chapterNumber = chapterNumber,
                        chapterSize = selectedChapter.b(),
                        shouldLogLearnEvent = true,
                        shouldRecordBrabeBex = false,
                        rememberLevel = rememberLevel,
                        fromReader = fromReader
                    )
                }

                StudyMode.CARD -> {
                    // The card screen accepts a list of chapter ids, and only the one selected
                    // chapter is sent.
                    BrimeTecActivity.buildIntent(
                        context = requireContext(),
                        bookId = viewModel.uiState.bookDetail.id,
                        selectedChapterIds = listOf(selectedChapter.a()),
                        chapterSize = selectedChapter.b(),
                        shouldLogEvent = true,
                        rememberLevel = rememberLevel,
                        fromReader = fromReader,
                        isLearningFeatureAvailable = viewModel.uiState.isLearningFeatureAvailable,
                        onClosedAction = false,
                        selectedChapterNumber = chapterNumber,
                    )
                }

                else -> {
                    // For any mode other than CHOICE or CARD, this returns before starting an
                    // activity, so the sheet also stays open.
                    return
                }
            }

        startActivity(intent)

        // Dismissal happens only after the learning activity has been started, so the sheet is
        // gone when the user returns.
        dismiss()
    }

    /**
     * The intent carries the book-detail purchase state, the book owner's premium flag and the ids
     * of all the book's tags.
     */
    private fun startSubscribeActivity() {
        startActivity(
            SubscribeActivity.createIntent(
                requireContext(),
                PurchaseState.BOOK_DETAIL_BOOK_READER,
                null,
                isPremium = viewModel.uiState.bookDetail.owner.isPremium,
                tagIds = viewModel.uiState.bookDetail.tags.map { it.id },
            ),
        )
    }

    companion object {
        /**
         * Passes both values straight to the constructor, which is the only place they are set.
         */
        fun create(caller: String, fromReader: Boolean): PrepareBottomSheetDialogFragment =
            PrepareBottomSheetDialogFragment(caller, fromReader)
    }
}
