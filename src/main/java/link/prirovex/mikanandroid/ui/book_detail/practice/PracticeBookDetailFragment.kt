package link.prirovex.mikanandroid.ui.book_detail.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.bookdetail.PracticeQuestionListSheet
import app.practice.PrepareForPracticeBottomSheetDialogFragment
import link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.BookDetailPhase

/**
 * The practice book detail (the bookshelf graph's practiceBookDetailFragment, opened for a question book from the
 * home search and the tag book list), written from its Hilt base, its arguments and its callers: the book's
 * chapters through the activity's practice view model; the start button or a chapter opens the practice sheet,
 * which starts the chosen chapter's course; a chapter's question list button opens its question list sheet.
 */
class PracticeBookDetailFragment : HiltPracticeBookDetailFragment() {
    private val args: PracticeBookDetailFragmentArgs by navArgs()
    private val viewModel: PracticeBookDetailViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.load(requireContext(), args.bookId)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                PracticeBookDetailScreen(
                    uiState = viewModel.uiState,
                    onStartClick = { prepareAndShowPracticeSheet() },
                    onPrepareClick = { prepareAndShowPracticeSheet() },
                    onTrackSelect = { chapterIndex ->
                        viewModel.updateBottomSheetScreenState(requireContext(), BookDetailPhase.PREPARE, chapterIndex)
                        showPracticeSheet()
                    },
                    onQuestionClick = { chapterIndex -> showQuestionListSheet(chapterIndex) },
                )
            }
        }
    }

    /** The start and prepare buttons take the chapter the detail has selected (the one last chosen). */
    private fun prepareAndShowPracticeSheet() {
        if (viewModel.uiState.chapters.isEmpty()) return
        viewModel.updateBottomSheetScreenState(requireContext(), BookDetailPhase.PREPARE, viewModel.uiState.chapterSelectedIndex)
        showPracticeSheet()
    }

    /** A chapter's question list (the practice question list sheet); a question there opens in practice mode. */
    private fun showQuestionListSheet(chapterIndex: Int) {
        viewModel.setCurrentIndex(chapterIndex)
        PracticeQuestionListSheet.newInstance()
            .show(requireActivity().supportFragmentManager, PracticeQuestionListSheet::class.simpleName)
    }

    private fun showPracticeSheet() {
        // A book without chapters gets no practice sheet.
        if (viewModel.uiState.chapters.isEmpty()) return
        PrepareForPracticeBottomSheetDialogFragment.create(args.caller)
            .show(requireActivity().supportFragmentManager, PrepareForPracticeBottomSheetDialogFragment::class.simpleName)
    }
}
