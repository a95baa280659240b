/*
 * Shows a bottom sheet where the user picks how many words to review across the whole book. From
 * there the user either starts the four-choice quiz in declared mode or opens the subscribe
 * screen. All state lives in the activity-scoped WordBookDetailViewModel: the Compose content
 * reads its uiState and writes the chosen count back through setAutoPlayInterval. onCreateDialog
 * builds the sheet and opens it fully when it is shown, onCreateView hosts ReviewScreen, and
 * onResume refreshes the target word counts for the current book. Both the start and the subscribe
 * actions launch their activity before they dismiss the sheet.
 */
package app.review

import android.app.Dialog
import android.content.Context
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import analytics.UiElement
import app.content.PlanTier
import app.dalsarex.BaseDialogFragment
import edgetoedge.enableEdgeToEdge
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity

/**
 * 一冊全部の復習を宣言するボトムシートダイアログフラグメント
 *
 */
class TotalReviewDeclarationBottomSheetDialogFragment : BaseDialogFragment() {

    /**
     * Scoped to the activity, so this sheet reads and updates the same instance as its host screen
     * instead of a private copy.
     */
    private val viewModel by activityViewModels<WordBookDetailViewModel>()

    /**
     * Runs from the show listener, once the dialog's views exist. If the dialog is not a
     * BottomSheetDialog or the sheet frame is missing, nothing changes.
     */
    private fun TotalReviewDeclarationBottomSheetDialogFragment.expandBottomSheet(di: DialogInterface) {
        (di as? BottomSheetDialog)?.let { dialog ->
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed set, dragging the sheet down hides it instead of stopping at
                // the collapsed height.
                behavior.skipCollapsed = true
            }
        }
    }

    private fun openFourChoicesActivity() {
        val context: Context = requireContext()

        // If the view model refuses the download for this context, a long toast appears and no
        // activity starts, but the start callback still dismisses the sheet.
        if (!viewModel.isEbookDownloadPermitted(context)) {
            Toast.makeText(requireContext(), ResourceIds.mobileDownloadUnavailable, Toast.LENGTH_LONG).show()
            return
        }

        val uiState = viewModel.uiState
        val bookId = uiState.bookDetail.id

        // This sheet always sets declared mode to true, and the book's id and name come from the
        // shared state.
        val intent = FourChoicesActivity.buildDeclarationIntent(
            context = context,
            bookId = bookId,
            bookName = uiState.bookDetail.name,
            isDeclaredMode = true
        )
        startActivity(intent)
    }

    private fun openSubscribeActivity() {
        val context = requireContext()
        val uiState = viewModel.uiState
        // Passes the book's tag ids to the subscribe screen along with the source element.
        val subscribeIntent = SubscribeActivity.createIntent(
            context = context,
            from = UiElement.TOTAL_REVIEW_DECLARATION_DIALOG,
            extras = null,
            tagIds = uiState.tags.map { it.id }
        )
        startActivity(subscribeIntent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The sheet is built with the app's bottom sheet theme instead of a plain dialog.
        val bottomSheetDialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        bottomSheetDialog.setOnShowListener { di ->
            expandBottomSheet(di)
        }
        bottomSheetDialog.enableEdgeToEdge()
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it
            // follows the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState = viewModel.uiState
                // This is read again on each recomposition and passed to ReviewScreen as its
                // interval.
                val targetReviewCount = viewModel.getRemainingCount()

                // Keyed on Unit, so the remaining counts are logged once when the content enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    viewModel.logRemainingCounts()
                }

                // schedule turns each targetWordCounts entry into a Pair of its first and second
                // values.
                ReviewScreen(
                    count = uiState.oneHourTotalReviewWordCount,
                    plan = PlanTier.fromAvailability(uiState.subscriptionStatus.rawValue),
                    isTrial = uiState.isTotalEnabled,
                    schedule = uiState.targetWordCounts.map { it.first to it.second },
                    interval = targetReviewCount,
                    onStartClick = {
                        openFourChoicesActivity()
                        dismiss()
                    },
                    onIncreaseClick = {
                        val currentCount = uiState.oneHourTotalReviewWordCount
                        val step = if (currentCount < 10) 1 else 10
                        if (currentCount < 1000) {
                            // The count steps by 1 below 10 and by 10 from 10 upward, capped at
                            // 1000. So 9 becomes 10, 10 becomes 20 and 995 becomes 1000, and at
                            // 1000 nothing is set.
                            viewModel.setAutoPlayInterval((currentCount + step).coerceAtMost(1000))
                        }
                    },
                    onDecreaseClick = {
                        val currentCount = uiState.oneHourTotalReviewWordCount
                        val step = if (currentCount in 2..10) 1 else 10
                        if (currentCount <= 1000) {
                            // The count steps by 1 for 2 through 10 and by 10 otherwise, with a
                            // floor of 1. So 10 becomes 9, 12 becomes 2, and 1 gives -9, which the
                            // floor raises back to 1. Above 1000 nothing is set.
                            viewModel.setAutoPlayInterval((currentCount - step).coerceAtLeast(1))
                        }
                    },
                    onSubscribeClick = {
                        openSubscribeActivity()
                        dismiss()
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val bookId = viewModel.uiState.bookDetail.id
        // Runs on each resume, including the first showing, for the book that uiState holds at
        // that moment.
        viewModel.refreshTargetWordCounts(bookId)
    }

    companion object {
        /**
         * Takes no arguments, because the book comes from the shared view model and not from
         * fragment arguments.
         */
        fun newInstance(): TotalReviewDeclarationBottomSheetDialogFragment {
            return TotalReviewDeclarationBottomSheetDialogFragment()
        }
    }
}
