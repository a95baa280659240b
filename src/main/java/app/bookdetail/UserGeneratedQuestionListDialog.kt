/*
 * Shows the questions of the selected chapter of a user-generated book as a bottom-sheet dialog,
 * with all state held in a view model it shares with the host activity. onCreateDialog builds the
 * sheet and forces it open once it is shown. onCreateView either dismisses at once when there are
 * no chapters or hosts Compose content that reads uiState on each recomposition. Actions from that
 * content go to the view model or start QuestionDetailActivity. Study time is bracketed by
 * markSessionStart and sendStudyTimeLog, from both the fragment lifecycle and the content's own
 * resume and pause callbacks.
 */
package app.bookdetail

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
import app.resources.R
import app.ui.components.SortOrder
import edgetoedge.enableEdgeToEdge
import app.util.ConnectivityHelper
import app.word.entity.toResource
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity
import link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedBookDetailViewModel

class UserGeneratedQuestionListDialog : BaseDialogFragment() {
    companion object {
        fun newInstance() = UserGeneratedQuestionListDialog()
    }

    /**
     * Scoped to the activity, so the dialog reads the same uiState, including
     * chapterSelectedIndex, that the host screen wrote before opening it.
     */
    private val viewModel: UserGeneratedBookDetailViewModel by activityViewModels()

    private fun expandBottomSheet(di: DialogInterface) {
        // If the dialog is not a BottomSheetDialog or has no design_bottom_sheet view, this
        // returns and the sheet keeps its default peek height.
        val bottomSheetDialog = di as? BottomSheetDialog ?: return
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging down from expanded hides the sheet instead of stopping at
        // the collapsed height.
        BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
    }

    private fun selectQuestion(sortOrder: SortOrder) {
        viewModel.updateSortType(sortOrder)
    }

    private fun openQuestionDetail(id: String) {
        // The offline check runs before the id lookup, so the toast appears even for an id that
        // would not match.
        if (!ConnectivityHelper.isNetworkConnected(requireContext())) {
            Toast.makeText(requireContext(), ResourceIds.offlineMessage, Toast.LENGTH_LONG).show()
            return
        }

        // An id with no matching question makes this return without any feedback.
        val question = viewModel.uiState.questionWordDetails.firstOrNull { it.id == id } ?: return
        // Assumes chapterSelectedIndex is within chapters; an empty list never gets here because
        // onCreateView dismisses first.
        val currentChapter = viewModel.uiState.chapters[viewModel.uiState.chapterSelectedIndex]
        startActivity(
            QuestionDetailActivity.createWordIntent(
                context = requireContext(),
                bookId = viewModel.uiState.bookDetail.id,
                wordId = question.id,
                isUserGenerated = true,
                wordEnglishText = question.englishWord,
                wordJapaneseText = question.japaneseWord,
                proficiency = question.proficiency,
                chapterId = currentChapter.id,
            ),
        )
    }

    private fun onQuestionClicked(index: Int) {
        // The selection is logged before the bounds check, so an out-of-range index is still
        // logged but plays no audio.
        viewModel.logWordSelect()
        val question = viewModel.uiState.questionWordDetails.getOrNull(index) ?: return
        viewModel.playPronunciation(question.audioUrl, question.englishWord)
    }

    private fun onPageChanged(index: Int) {
        viewModel.setCurrentIndex(index)
    }

    private fun resume() {
        viewModel.markSessionStart()
    }

    private fun pause() {
        viewModel.sendStudyTimeLog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        // The bottom sheet view exists only once the dialog is shown, so expanding it waits for
        // the show listener.
        bottomSheetDialog.setOnShowListener {
            expandBottomSheet(it)
        }
        bottomSheetDialog.enableEdgeToEdge()
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // With no chapters an empty view is returned after dismiss(); otherwise the ComposeView
        // content indexes chapters by chapterSelectedIndex.
        if (viewModel.uiState.chapters.isEmpty()) {
            Toast.makeText(requireContext(), ResourceIds.noChaptersMessage, Toast.LENGTH_LONG).show()
            dismiss()
            return View(requireContext())
        }
        // Logged only when the content is actually built, not on the no-chapters path.
        viewModel.logSpeakAction()

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the ComposeView detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState = viewModel.uiState
                val currentChapter = uiState.chapters[uiState.chapterSelectedIndex]

                // Keyed on the chapter id, so the refresh runs on first composition and again only
                // when the selected chapter changes, not on other uiState updates.
                LaunchedEffect(currentChapter.id) {
                    viewModel.refreshBottomSheetScreenState(
                        prepareSheetUiState = uiState.sheetScreenState,
                        mainPagerIndex = uiState.chapterSelectedIndex,
                        context = requireContext(),
                    )
                }
                val sheetUiState = uiState.questionListSheetUiState

                QuestionListAllBottomSheetContent(
                    learningMode = LearningMode.Word,
                    currentChapterIndex = uiState.chapterSelectedIndex + 1,
                    currentChapterName = currentChapter.name,
                    totalQuestionCount = sheetUiState.totalCount,
                    correctQuestionCount = sheetUiState.correctCount,
                    incorrectQuestionCount = sheetUiState.incorrectCount,
                    notAnsweredQuestionCount = sheetUiState.unansweredCount,
                    answeredQuestionCount = sheetUiState.answeredCount,
                    chapterQuestionCount = currentChapter.totalCount,
                    chapters = uiState.chapters.map { it.toResource() },
                    questionWordDetails = uiState.questionWordDetails,
                    isBook = true,
                    sortOrder = uiState.currentSelectSortType,
                    isLoading = uiState.isQuestionDataLoading,
                    onSortSelected = { selectQuestion(it) },
                    onDetailClicked = { openQuestionDetail(it) },
                    onQuestionClicked = { onQuestionClicked(it) },
                    onPageChanged = { onPageChanged(it) },
                    onResume = { resume() },
                    onPause = { pause() },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the dialog resumes, a new study session is started, paired with the log sent
        // in onStop.
        viewModel.markSessionStart()
    }

    override fun onStop() {
        super.onStop()
        // The log is sent on stop rather than on pause, so it is sent once the dialog is no longer
        // visible.
        viewModel.sendStudyTimeLog()
    }
}
