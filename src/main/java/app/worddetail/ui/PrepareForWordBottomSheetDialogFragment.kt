/*
 * Shows a full-height bottom sheet where the user sets up study for the selected chapter of a word
 * book, then starts the matching study screen. All state and actions live in a view model shared
 * with the host activity; the Compose screen reads its ui state, and every callback goes through a
 * private handler here. Handlers that take a view use the ComposeView's context, and some route
 * free-tier users to the subscription screen first. Starting study runs updateProficiency with a
 * continuation that builds the intent for the chosen study mode, logs, launches and then dismisses
 * the sheet.
 */
package app.worddetail.ui

import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import app.book.mapper.GetBookDetailInfoEntity
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.ui.subscribe.isFree
import link.prirovex.mikanandroid.ui.subscribe.isPro
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.study.input.BookType
import app.dalsarex.PostRecordToDalsaRexDialogFragment
import analytics.UiElement
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import edgetoedge.enableEdgeToEdge
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.WordBookDetailUiState
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import link.prirovex.mikanandroid.ui.exam.ExamActivity
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity

/**
 * The caller tag and quiz mode are read from the arguments that create writes, so a fragment
 * recreated by the system keeps them.
 */
class PrepareForWordBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * requireArguments throws when the fragment has no arguments, so instances must come from
     * create rather than the bare constructor.
     */
    private val caller: String by lazy { requireArguments().getString(ARG_CALLER).orEmpty() }
    /**
     * getBoolean yields false when the key is absent.
     */
    private val quizMode: Boolean by lazy { requireArguments().getBoolean(ARG_QUIZ_MODE) }

    /**
     * Renaming the generated getter keeps it from clashing on the JVM with the explicit
     * getViewModel method below. activityViewModels scopes the model to the host activity, so this
     * sheet sees the book detail screen's state.
     */
    @get:JvmName("sharedViewModel")
    private val viewModel by activityViewModels<WordBookDetailViewModel>()

    /**
     * Every handler reads the view model through here; resolving it needs the fragment attached to
     * an activity.
     */
    private fun getViewModel(): WordBookDetailViewModel {
        return viewModel
    }

    /**
     * The three gating handlers (onSelectMode, onNavigate, onToggleAudio) all open this screen,
     * passing the ids of the current book's tags from ui state.
     */
    private fun startSubscribeActivity() {
        startActivity(
            SubscribeActivity.createIntent(
                requireContext(),
                UiElement.BOOK_DETAIL_BOOK_READER,
                null,
                tagIds = getViewModel().uiState.tags.map { it.id },
            )
        )
    }

    /**
     * Runs from the show listener, once the dialog's views exist. It returns quietly if the dialog
     * is not a BottomSheetDialog or the sheet container is missing, and otherwise opens the sheet
     * fully, skips the collapsed state and turns off dragging.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val dialog = (di as? BottomSheetDialog) ?: return
        val bottomSheet =
            dialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return

        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
        BottomSheetBehavior.from(bottomSheet).isDraggable = false
    }

    /**
     * The show listener must be set here, before the dialog is shown, or the expand step would
     * never run.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme).apply {
            setOnShowListener { expandBottomSheet(it) }
            enableEdgeToEdge()
        }
    }

    /**
     * Inside run the view model is the receiver, so uiState and the handler calls below resolve
     * against it. shareWord is called on every view creation, before any content is composed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = getViewModel().run {
        shareWord(caller, quizMode, requireContext())
        ComposeView(requireContext())
            .apply {
                // Ties disposal of the composition to the fragment's view lifecycle rather than to
                // window attachment.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    val uiState = uiState
                    uiState.run {
                        // index is the one-based chapter number; chapterSelectedIndex 0 gives
                        // index 1 and chapters[0]. An out-of-range selection such as -1 makes
                        // getOrNull return null, and the sheet composes nothing.
                        val index = chapterSelectedIndex + 1
                        val chapter = chapters.getOrNull(index - 1) ?: return@setContent
                        // The dialog is the BottomSheetDialog built in onCreateDialog, so the cast
                        // holds. The effect runs on first composition and on each change of the
                        // key, writing the same isDraggable flag that expandBottomSheet clears;
                        // dragging is off only while an inner modal sheet shows.
                        LaunchedEffect(isInnerModalSheetShowing) {
                            (dialog as BottomSheetDialog).behavior.isDraggable = !isInnerModalSheetShowing
                        }
                        val settings = wordSettingDetailUiState
                        // Volumes are fractions scaled to whole percents and truncated, e.g. 0.75
                        // gives 75 and 0.999 gives 99. Callback names and handler names differ;
                        // what each callback does is set by the handler it calls, e.g. onAddCard
                        // moves to the next chapter.
                        PrepareScreen(
                            id = index,
                            title = chapter.name,
                            choiceTime = settings.currentChoiceTime,
                            cardTime = settings.currentCardTime,
                            pronounceVolume = (settings.currentPronounceVolume * 100).toInt(),
                            seVolume = (settings.currentSeVolume * 100).toInt(),
                            count = settings.currentCount,
                            studiedTime = settings.totalStudiedTimeForBrabeBex.toInt(),
                            autoSetting = settings.currentAutoShowMean,
                            showBrabeBex = isSentenceBook,
                            showMetadataSettings = isForSchoolBook,
                            autoShowMean = chapter.containsSentence,
                            subscription = subscriptionStatus,
                            mannerModeEnabled = isTodayLearned,
                            audio = prepareSheetUiState.selectedProficiencyType,
                            mode = prepareSheetUiState.selectedStudyMode,
                            format = prepareSheetUiState.selectedStudyFormat,
                            types = chapter.wordStudyTypes,
                            uiState = settings,
                            redSheetEnabled = isQuestionDataLoading,
                            wordMetadataAutoSetting = isDataLoading,
                            showDalsaRex = false,
                            onNavigateToDetail = { startLearning(uiState, chapter, index) },
                            onModeChanged = { onSelectMode(this@apply, it) },
                            onFilterChanged = { onTypeSelected(it) },
                            onLanguageChanged = { onNavigate(it) },
                            onAddCard = { onOpenRanking(this@apply) },
                            onSaveClick = { onOpenTranslation(this@apply) },
                            onAutoPlayChanged = { onToggleAudio(this@apply, it) },
                            onOpenSettings = { onOpenNote(this@apply) },
                            onDismiss = { onOpenDictionary(this@apply) },
                            onConfirm = { showDialog() },
                            onRetry = { onPermissionCheck(this@apply) },
                            onShowHintChanged = { onToggleOption(this@apply, it) },
                            onItemSelected = { onSelectItem(this@apply, it) },
                            onItemLongPressed = { onCloseItem(this@apply, it) },
                            onToggleFlag = { onToggleFlag(this@apply, it) },
                            onFontScaleChanged = { onVolumeChanged(this@apply, it) },
                            onSpacingChanged = { onSpeedChanged(this@apply, it) },
                            onRemoveCard = { addStudyTime(this@apply) },
                            onStart = { onReset(this@apply) },
                            onReviewToggle = { onSetRepeat(it) },
                            onSkip = { onOpenSettings(this@apply) },
                            onCancel = { onDismiss() }
                        )
                    }
                }
            }
    }

    /**
     * uiState is the snapshot taken during composition, while the proficiency type is read fresh
     * from the view model. The launch runs as the continuation passed to updateProficiency, not
     * directly.
     */
    private fun startLearning(
        uiState: WordBookDetailUiState,
        question: GetBookDetailInfoEntity.Chapter,
        index: Int
    ) {
        // When the download check fails, a long toast is shown and nothing is started.
        if (!getViewModel().isEbookDownloadPermitted(requireContext())) {
            Toast.makeText(requireContext(), R.string.message_wifi_download_limit, Toast.LENGTH_LONG).show()
            return
        }
        val displayMode = getViewModel().uiState.prepareSheetUiState.selectedProficiencyType
        getViewModel().updateProficiency(displayMode) { launchLearnActivity(uiState, question, index, displayMode) }
    }

    /**
     * The when has no else branch, so these three values cover StudyMode. Choice and card screens
     * get the one-based index as chapterNumber, while ExamActivity gets the zero-based
     * chapterSelectedIndex; for the second chapter that is 2 versus 1.
     */
    private fun launchLearnActivity(
        uiState: WordBookDetailUiState,
        question: GetBookDetailInfoEntity.Chapter,
        index: Int,
        displayMode: RememberLevel
    ) {
        val book = getViewModel().uiState.bookDetail
        val intent = when (getViewModel().uiState.prepareSheetUiState.selectedStudyMode) {
            StudyMode.CHOICE -> FourChoicesActivity.buildIntent(
                requireContext(), bookId = book.id, bookName = book.name, chapterId = question.id, chapterNumber = index,
                chapterName = question.name, isUserGenerated = book.bookType == BookType.GENERATED_BOOK, isForSchoolBook = uiState.isForSchoolBook, proficiencyType = displayMode,
                isSentenceBook = uiState.isSentenceBook, currentChapterTotalQuestionCount = question.totalCount,
            )
            StudyMode.CARD -> {
                BrimeTecActivity.buildIntent(
                    requireContext(),
                    book.id,
                    listOf(question.id),
                    question.name,
                    isUserGenerated = book.bookType == BookType.GENERATED_BOOK,
                    chapterNumber = index,
                )
            }
            StudyMode.SENTENCE -> {
                ExamActivity.createIntent(
                    requireContext(),
                    book.id,
                    question.id,
                    displayMode,
                    getViewModel().uiState.chapterSelectedIndex,
                    book.name,
                    question.name
                )
            }
        }
        // Logging comes before the launch, and the sheet is dismissed only after startActivity has
        // been called.
        getViewModel().logSentenceStudy(quizMode, requireContext())
        startActivity(intent)
        dismiss()
    }

    /**
     * Bound to the screen's onDismiss callback; it moves to the previous page rather than closing
     * the sheet.
     */
    private fun onOpenDictionary(view: View) {
        getViewModel().previousPage(view.context)
    }

    /**
     * Uses the host activity's fragment manager, not this fragment's child manager; if the
     * fragment is detached, activity is null and nothing is shown.
     */
    private fun showDialog() {
        activity?.let { PostRecordToDalsaRexDialogFragment().showDialog(it.supportFragmentManager) }
    }

    /**
     * Each outcome of the permission check shows its own short toast through the view's context.
     */
    private fun onPermissionCheck(view: View) {
        getViewModel().checkPermission(
            onError = {
                Toast.makeText(view.context, view.context.getString(R.string.wb_study_cast_register_failed), Toast.LENGTH_SHORT)
                    .show()
            },
            onSuccess = {
                Toast.makeText(view.context, view.context.getString(R.string.wb_study_cast_registered), Toast.LENGTH_SHORT)
                    .show()
            },
            context = view.context
        )
    }

    private fun onToggleOption(view: View, value: Boolean) {
        getViewModel().updateAutoPlaySetting(view.context, value)
    }

    /**
     * Bound to onItemSelected, while onCloseItem below serves onItemLongPressed; the two write
     * through different view model setters.
     */
    private fun onSelectItem(view: View, value: ExplanationDisplayMode) {
        getViewModel().setAutoShowDescription2(view.context, value)
    }

    private fun onCloseItem(view: View, value: ExplanationDisplayMode) {
        getViewModel().setAutoShowDescription(view.context, value)
    }

    private fun onToggleFlag(view: View, value: Boolean) {
        getViewModel().setVoiceEnabled(view.context, value)
    }

    /**
     * SENTENCE opens the subscription screen when the status is free or pro; for example a pro
     * user choosing SENTENCE goes there. Any other mode, or any other status, goes to
     * startStudyMode.
     */
    private fun onSelectMode(view: View, value: StudyMode) {
        val isSubscribed = getViewModel().uiState.subscriptionStatus.isFree ||
                getViewModel().uiState.subscriptionStatus.isPro
        if (value == StudyMode.SENTENCE && isSubscribed) {
            startSubscribeActivity()
        } else {
            getViewModel().startStudyMode(view.context, value)
        }
    }

    /**
     * Bound to onFontScaleChanged and writes setFontSize2; onSpeedChanged below serves
     * onSpacingChanged and writes setFontSize.
     */
    private fun onVolumeChanged(view: View, value: Float) {
        getViewModel().setFontSize2(view.context, value)
    }

    private fun onSpeedChanged(view: View, value: Float) {
        getViewModel().setFontSize(view.context, value)
    }

    /**
     * Bound to onRemoveCard; onReset below is bound to onStart and subtracts study time.
     */
    private fun addStudyTime(view: View) {
        getViewModel().addStudyTime(view.context)
    }

    private fun onReset(view: View) {
        getViewModel().subtractStudyTime(view.context)
    }

    /**
     * Bound to onReviewToggle.
     */
    private fun onSetRepeat(value: Boolean) {
        getViewModel().setLoading(value)
    }

    /**
     * Bound to onSkip.
     */
    private fun onOpenSettings(view: View) {
        getViewModel().showAdvertisement(view.context)
    }

    /**
     * Bound to onCancel; this is the only handler that closes the sheet without starting study.
     */
    private fun onDismiss() {
        dismiss()
    }

    /**
     * Same continuation pattern as startLearning: the selection is applied only through the
     * callback given to updateProficiency.
     */
    private fun onTypeSelected(value: RememberLevel) {
        getViewModel().updateProficiency(value) { applyType(value) }
    }

    private fun applyType(value: RememberLevel) {
        getViewModel().selectProficiencyType(requireContext(), value)
    }

    /**
     * LISTENING and JA_TO_EN send free users to the subscription screen; every other format, or
     * any non-free status, is applied directly.
     */
    private fun onNavigate(value: StudyFormat) {
        if ((value == StudyFormat.LISTENING || value == StudyFormat.JA_TO_EN) && getViewModel().uiState.subscriptionStatus.isFree) {
            startSubscribeActivity()
        } else {
            getViewModel().applyStudyFormat(requireContext(), value)
        }
    }

    /**
     * Bound to onAddCard and steps to the next chapter; onOpenTranslation below serves onSaveClick
     * and steps back.
     */
    private fun onOpenRanking(view: View) {
        getViewModel().nextChapter(view.context)
    }

    private fun onOpenTranslation(view: View) {
        getViewModel().previousChapter(view.context)
    }

    /**
     * Free users are sent to the subscription screen for any value, on or off.
     */
    private fun onToggleAudio(view: View, value: Boolean) {
        if (getViewModel().uiState.subscriptionStatus.isFree) {
            startSubscribeActivity()
        } else {
            getViewModel().applyNotificationSetting(view.context, value)
        }
    }

    /**
     * Bound to onOpenSettings and moves to the next page.
     */
    private fun onOpenNote(view: View) {
        getViewModel().nextPage(view.context)
    }

    companion object {
        /**
         * The keys are private, so within this class create is their only writer and the lazy
         * properties their only readers.
         */
        private const val ARG_CALLER = "arg_caller"
        private const val ARG_QUIZ_MODE = "arg_quiz_mode"

        fun create(caller: String, quizMode: Boolean): PrepareForWordBottomSheetDialogFragment =
            PrepareForWordBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CALLER, caller)
                    putBoolean(ARG_QUIZ_MODE, quizMode)
                }
            }
    }
}
