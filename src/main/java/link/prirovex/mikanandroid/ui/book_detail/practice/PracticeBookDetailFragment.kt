package link.prirovex.mikanandroid.ui.book_detail.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.practice.PrepareForPracticeBottomSheetDialogFragment

/**
 * The practice book detail (the bookshelf graph's practiceBookDetailFragment, opened for a question book from the
 * home search and the tag book list), written from its Hilt base, its arguments and its callers: the book's
 * chapters through the activity's practice view model; the start button or a chapter opens the practice sheet,
 * which starts the chosen chapter's course.
 */
class PracticeBookDetailFragment : HiltPracticeBookDetailFragment() {
    private val args: PracticeBookDetailFragmentArgs by navArgs()
    private val viewModel: PracticeBookDetailViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.initialLoading(args.bookId)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                PracticeBookDetailScreen(
                    uiState = viewModel.uiState,
                    onStartClick = { showPracticeSheet() },
                    onPrepareClick = { showPracticeSheet() },
                    onTrackSelect = { chapterIndex ->
                        viewModel.selectChapter(chapterIndex)
                        showPracticeSheet()
                    },
                )
            }
        }
    }

    private fun showPracticeSheet() {
        // A book without chapters gets no practice sheet.
        if (viewModel.uiState.chapters.isEmpty()) return
        PrepareForPracticeBottomSheetDialogFragment.create(args.caller)
            .show(requireActivity().supportFragmentManager, PrepareForPracticeBottomSheetDialogFragment::class.simpleName)
    }
}
