/*
 * Shows the practice questions for the chapter selected in a view model shared with the host
 * activity, drawn with Compose inside a bottom sheet. onCreateDialog makes the sheet open fully
 * expanded and edge to edge. onCreateView closes the sheet at once with a toast when there are no
 * chapters; otherwise it logs an event and builds the composable, whose callbacks forward page
 * changes, question taps and start/stop presses to the view model. Study time is measured between
 * startStudyTimer (onResume or the start button) and logStudyDuration (onStop or the stop button).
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.resources.R
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity
import edgetoedge.enableEdgeToEdge
import link.prirovex.mikanandroid.ui.book_detail.BookDetailPhase

class PracticeQuestionListSheet : HiltBottomSheetFragment() {
    /**
     * activityViewModels scopes the instance to the host activity, so selection state such as
     * chapterSelectedIndex outlives this sheet.
     */
    private val viewModel: PracticeBookDetailViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        // Sheet behaviour can only be adjusted once the dialog has created its sheet view, which
        // is why it is done on show.
        dialog.setOnShowListener { setBottomSheetInitialBehavior(it) }
        dialog.enableEdgeToEdge()
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This guard keeps the chapters[chapterSelectedIndex] lookup below from failing on an
        // empty list; a blank View is returned because onCreateView must return one.
        if (viewModel.uiState.chapters.isEmpty()) {
            Toast.makeText(requireContext(), ResourceIds.noChaptersMessage, Toast.LENGTH_LONG).show()
            dismiss()
            return View(requireContext())
        }
        viewModel.logAudioPlayPressed()
        val context = requireContext()
        return ComposeView(context).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it is not
            // leaked after the sheet's view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                val uiState = viewModel.uiState
                // Assumes chapterSelectedIndex is within the range of chapters.
                val chapter = uiState.chapters[uiState.chapterSelectedIndex]
                // Runs again whenever the displayed chapter changes
                LaunchedEffect(chapter.id) {
                    // Passes the screen state and index as read during this composition.
                    viewModel.updateBottomSheetScreenState(requireContext(), uiState.sheetScreenState, uiState.chapterSelectedIndex)
                }
                // questionCount and totalCount both come from the selected chapter's totalCount;
                // pageNumber is one-based, so index 0 shows page 1.
                PracticeQuestionListBottomSheet(
                    learningMode = LearningMode.Practice,
                    questionItems = uiState.practiceDetails,
                    pageNumber = uiState.chapterSelectedIndex + 1,
                    title = chapter.name,
                    chapters = uiState.chapters,
                    questionCount = uiState.chapters[uiState.chapterSelectedIndex].totalCount,
                    correctCount = uiState.prepareSheetUiState.rememberWordCount,
                    incorrectCount = uiState.prepareSheetUiState.notRememberWordCount,
                    totalCount = chapter.totalCount,
                    isLoading = uiState.isQuestionDataLoading,
                    onPageSelected = { index ->
                        viewModel.setCurrentIndex(index)
                    },
                    onQuestionClicked = { item ->
                        if (viewModel.isSecondFlagSet(requireContext())) {
                            // Question detail opens only when isSecondFlagSet passes; otherwise
                            // the toast at 130 is shown instead.
                            startActivity(
                                QuestionDetailActivity.createPracticeIntent(
                                    context = requireContext(),
                                    practiceListCellItemUiData = item,
                                    bookId = viewModel.uiState.bookDetail.id
                                )
                            )
                        } else {
                            Toast.makeText(requireContext(), ResourceIds.questionDetailUnavailableMessage, Toast.LENGTH_LONG).show()
                        }
                    },
                    onStartClicked = {
                        viewModel.startStudyTimer()
                    },
                    onStopClicked = {
                        viewModel.logStudyDuration()
                    },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With no chapters the sheet is already closing, so no timer is started for onStop to log.
        if (viewModel.uiState.chapters.isNotEmpty()) viewModel.startStudyTimer()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume, so leaving the screen closes one measured interval and returning
        // starts a new one.
        viewModel.logStudyDuration()
    }

    companion object {
        fun newInstance(): PracticeQuestionListSheet = PracticeQuestionListSheet()

        /**
         * Returns silently if the dialog is not a BottomSheetDialog or its sheet view cannot be
         * found.
         */
        private fun setBottomSheetInitialBehavior(dialogInterface: DialogInterface) {
            val dialog = dialogInterface as? BottomSheetDialog ?: return
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
            // Skipping the collapsed state means a downward drag from expanded hides the sheet
            // instead of stopping at its peek height.
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true)
        }
    }
}
