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
import androidx.fragment.app.activityViewModels
import app.book.mapper.GetBookDetailInfoEntity
import app.ixsanex.log.ExplanationDisplayMode
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.dalsarex.PostRecordToDalsaRexDialogFragment
import analytics.UiElement
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import layout.applyWordCardLayout
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.WordBookDetailUiState
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import link.prirovex.mikanandroid.ui.exam.ExamActivity
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import link.prirovex.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.subscribe.isFree
import link.prirovex.mikanandroid.ui.subscribe.isPro

/**
 * Constructor arguments are not saved to a Bundle, so a fragment recreated by the system cannot be
 * rebuilt with them.
 */
class PrepareForWordBottomSheetDialogFragment(private val caller: String, private val quizMode: Boolean) : BaseBottomSheetDialogFragment() {

    private val viewModel by activityViewModels<WordBookDetailViewModel>()

    private fun getViewModel(): WordBookDetailViewModel {
        return viewModel
    }

    private fun startSubscribeActivity() {
        startActivity(
            SubscribeActivity.createIntent(
                requireContext(),
                UiElement.BOOK_DETAIL_BOOK_READER,
                null,
                hasEntitlements = getViewModel().uiState.bookInfo.book.isPremium(),
                limitRegionalPrice = getViewModel().uiState.products.map { it.productId }
            )
        )
    }

    /**
     * Called from the show listener because the sheet view only exists once the dialog is shown;
     * any missing view or non-BottomSheetDialog simply leaves the default behaviour.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val dialog = (di as? BottomSheetDialog) ?: return
        val bottomSheet =
            dialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return

        // Opens fully, skips the collapsed state on hide and blocks dragging, so the sheet can
        // only be closed through its own controls.
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
        BottomSheetBehavior.from(bottomSheet).isDraggable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), StyleResources.BottomSheetDialogTheme).apply {
            setOnShowListener { expandBottomSheet(it) }
            applyWordCardLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = getViewModel().run {
        // Runs on every view creation, including recreation after a configuration change.
        shareWord(caller, quizMode, requireContext())
        ComposeView(requireContext())
            .apply {
                // Disposes the composition with the fragment view's lifecycle rather than the
                // window, so it is released when the view is destroyed while the fragment lives
                // on.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    val uiState = uiState
                    uiState.run {
                        val index = selectedChapterIndex + 1
                        // index is one-based for the screen, so the lookup subtracts one again; if
                        // selectedChapterIndex is out of range (for example an empty chapter list)
                        // nothing is drawn rather than crashing.
                        val chapter = chapters.getOrNull(index - 1) ?: return@setContent
                        // Re-runs each time the inner modal flag changes, so dragging is disabled
                        // while an inner sheet is open and enabled again when it closes; keyed on
                        // the flag so it does not re-run on every recomposition.
                        LaunchedEffect(isInnerModalSheetShowing) {
                            (dialog as BottomSheetDialog).behavior.isDraggable = !isInnerModalSheetShowing
                        }
                        PrepareScreen(
                            screenIndex = index,
                            screenName = chapter.getName(),
                            bookId = ebookUiData.bookId,
                            displayName = ebookUiData.displayName,
                            chapterIndex = ebookUiData.chapterIndex,
                            bookName = ebookUiData.bookName,
                            studyAutoPlayWordVoiceSetting = ebookUiData.studyAutoPlayWordVoiceSetting,
                            showDescription = ebookUiData.showDescription,
                            studyAutoPlayWordMediaType = ebookUiData.studyAutoPlayWordMediaType,
                            isSentenceBook = isSentenceBook(),
                            isForSchoolBook = isForSchoolBook(),
                            isSentenceLearned = chapter.hasSentence(),
                            subscriptionStatus = getSubscriptionStatus(),
                            isTodayLearned = isTodayLearned(),
                            mode = ebookUiData.proficiencyType,
                            rememberLevel = ebookUiData.studyMode,
                            autoPlayWordVoiceSetting = ebookUiData.studyFormat,
                            wordStudyTypes = chapter.getWordStudyTypes(),
                            learnedAt = null,
                            tags = getTags(),
                            isLoadingQuestions = isQuestionDataLoading(),
                            isLoading = isDataLoading(),
                            canShowAd = false,
                            onClickStartLearning = { startLearning(uiState, chapter, index) },
                            onSelectStudyMode = { onSelectMode(this@apply, it) },
                            onChangeStudyType = { onTypeSelected(it) },
                            onChangeStudyFormat = { onNavigate(it) },
                            onClickSearch = { onOpenRanking(this@apply) },
                            onClickNotes = { onOpenTranslation(this@apply) },
                            onClickFlag = { onToggleAudio(this@apply, it) },
                            onClickShare = { onOpenNote(this@apply) },
                            onClickImage = { onOpenDictionary(this@apply) },
                            onClickAd = { showDialog() },
                            onClickMore = { onPermissionCheck(this@apply) },
                            onClickAutoPlay = { onToggleOption(this@apply, it) },
                            onClickChangeTextSize = { onSelectItem(this@apply, it) },
                            onClickItem = { onCloseItem(this@apply, it) },
                            onclickpause = { onToggleFlag(this@apply, it) },
                            onClickSkipNext = { onVolumeChanged(this@apply, it) },
                            onClickSkipBack = { onSpeedChanged(this@apply, it) },
                            onClickLike = { addStudyTime(this@apply) },
                            onClickDelete = { onReset(this@apply) },
                            onSetRepeat = { onSetRepeat(it) },
                            onClickDownload = { onOpenSettings(this@apply) },
                            onClickBack = { onDismiss() }
                        )
                    }
                }
            }
    }

    private fun startLearning(
        uiState: WordBookDetailUiState,
        question: GetBookDetailInfoEntity.Chapter,
        index: Int
    ) {
        // Stops here with a toast when the view model reports that downloading over mobile data is
        // not allowed in the current context.
        if (!getViewModel().canDownloadOnMobile(requireContext())) {
            Toast.makeText(requireContext(), ResourceIds.cannot_download_on_mobile, Toast.LENGTH_LONG).show()
            return
        }
        val displayMode = getViewModel().uiState.ebookUiData.proficiencyType
        // The activity is launched only from the callback, so it starts after updateProficiency
        // has finished with the chosen level, not before.
        getViewModel().updateProficiency(displayMode) { launchLearnActivity(uiState, question, index, displayMode) }
    }

    private fun launchLearnActivity(
        uiState: WordBookDetailUiState,
        question: GetBookDetailInfoEntity.Chapter,
        index: Int,
        displayMode: RememberLevel
    ) {
        // The chapter after the selected one is passed on so the learn screen can continue; on the
        // last chapter getOrNull yields null and the id becomes an empty string.
        val nextChapter = uiState.chapters.getOrNull(uiState.selectedChapterIndex + 1)?.getId4().orEmpty()
        // Zero-based position of that next chapter; with selectedChapterIndex 2 it is 3, while
        // index passed alongside is also 3 because it is one-based.
        val nextPosition = uiState.selectedChapterIndex + 1
        val intent = when (getViewModel().uiState.ebookUiData.studyMode) {
            StudyMode.CHOICE -> FourChoicesActivity.createIntent(
                requireContext(),
                getViewModel().uiState.bookInfo.bookId,
                getViewModel().uiState.bookInfo.bookName,
                question.getId4(),
                index,
                question.getName(),
                false,
                getViewModel().uiState.getSettings(),
                displayMode,
                quizMode,
                nextCourseBookId = nextChapter,
                nextCoursePosition = nextPosition,
                wordStudyTypes = question.getChapterType()
            )
            StudyMode.CARD -> {
                BrimeTecActivity.buildIntent(
                    requireContext(),
                    getViewModel().uiState.bookInfo.bookId,
                    getViewModel().uiState.bookInfo.bookName,
                    listOf(question.getId4()),
                    question.getName(),
                    false,
                    getViewModel().uiState.getSettings(),
                    false,
                    displayMode,
                    quizMode,
                    uiState.isSentenceBook(),
                    index,
                    nextCourseBookId = nextChapter,
                    nextCoursePosition = nextPosition,
                    wordStudyTypes = question.getChapterType()
                )
            }
            StudyMode.SENTENCE -> {
                ExamActivity.createIntent(
                    requireContext(),
                    getViewModel().uiState.bookInfo.bookId,
                    question.getId4(),
                    displayMode,
                    getViewModel().uiState.selectedChapterIndex,
                    getViewModel().uiState.bookInfo.bookName,
                    question.getName()
                )
            }
        }
        // Logged before the activity starts and the sheet is dismissed, while requireContext() is
        // still valid.
        getViewModel().logSentenceStudy(quizMode, requireContext())
        startActivity(intent)
        // The sheet is closed after the learn screen is started so returning does not show it
        // again.
        dismiss()
    }

    private fun onOpenDictionary(view: View) {
        getViewModel().previousPage(view.context)
    }

    private fun showDialog() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.let { PostRecordToDalsaRexDialogFragment().showDialog(it.supportFragmentManager) }
    }

    private fun onPermissionCheck(view: View) {
        getViewModel().checkPermission(
            onError = {
                Toast.makeText(view.context, view.context.getString(ResourceIds.request_failed_message), Toast.LENGTH_SHORT)
                    .show()
            },
            onSuccess = {
                Toast.makeText(view.context, view.context.getString(ResourceIds.request_succeeded_message), Toast.LENGTH_SHORT)
                    .show()
            },
            context = view.context
        )
    }

    private fun onToggleOption(view: View, value: Boolean) {
        getViewModel().updateAutoPlaySetting(view.context, value)
    }

    private fun onSelectItem(view: View, value: ExplanationDisplayMode) {
        getViewModel().setAutoShowDescription2(view.context, value)
    }

    private fun onCloseItem(view: View, value: ExplanationDisplayMode) {
        getViewModel().setAutoShowDescription(view.context, value)
    }

    private fun onToggleFlag(view: View, value: Boolean) {
        getViewModel().setVoiceEnabled(view.context, value)
    }

    private fun onSelectMode(view: View, value: StudyMode) {
        // True for both free and pro statuses; SENTENCE mode sends either of these to the
        // subscribe screen instead of switching mode.
        val isSubscribed = getViewModel().uiState.getSubscriptionStatus().isFree() ||
                getViewModel().uiState.getSubscriptionStatus().isPro()
        if (value == StudyMode.SENTENCE && isSubscribed) {
            startSubscribeActivity()
        } else {
            getViewModel().startStudyMode(view.context, value)
        }
    }

    private fun onVolumeChanged(view: View, value: Float) {
        getViewModel().setFontSize2(view.context, value)
    }

    private fun onSpeedChanged(view: View, value: Float) {
        getViewModel().setFontSize(view.context, value)
    }

    private fun addStudyTime(view: View) {
        getViewModel().addStudyTime(view.context)
    }

    private fun onReset(view: View) {
        getViewModel().subtractStudyTime(view.context)
    }

    private fun onSetRepeat(value: Boolean) {
        getViewModel().setLoading(value)
    }

    private fun onOpenSettings(view: View) {
        getViewModel().showAdvertisement(view.context)
    }

    private fun onDismiss() {
        dismiss()
    }

    private fun onTypeSelected(value: RememberLevel) {
        // The type is applied only after updateProficiency completes, matching the order used when
        // starting learning.
        getViewModel().updateProficiency(value) { applyType(value) }
    }

    private fun applyType(value: RememberLevel) {
        getViewModel().selectProficiencyType(requireContext(), value)
    }

    private fun onNavigate(value: StudyFormat) {
        // Listening and Japanese-to-English formats are gated for free users only; every other
        // format, or any non-free status, is applied directly.
        if ((value == StudyFormat.LISTENING || value == StudyFormat.JA_TO_EN) && getViewModel().uiState.getSubscriptionStatus().isFree()) {
            startSubscribeActivity()
        } else {
            getViewModel().applyStudyFormat(requireContext(), value)
        }
    }

    private fun onOpenRanking(view: View) {
        getViewModel().nextChapter(view.context)
    }

    private fun onOpenTranslation(view: View) {
        getViewModel().previousChapter(view.context)
    }

    private fun onToggleAudio(view: View, value: Boolean) {
        // Free users are sent to the subscribe screen and the setting is left unchanged.
        if (getViewModel().uiState.getSubscriptionStatus().isFree()) {
            startSubscribeActivity()
        } else {
            getViewModel().applyNotificationSetting(view.context, value)
        }
    }

    private fun onOpenNote(view: View) {
        getViewModel().nextPage(view.context)
    }

    companion object {
        /**
         * The only way callers build the sheet, passing the caller tag and whether it runs in quiz
         * mode.
         */
        fun create(caller: String, quizMode: Boolean): PrepareForWordBottomSheetDialogFragment =
            PrepareForWordBottomSheetDialogFragment(caller, quizMode)
    }
}
