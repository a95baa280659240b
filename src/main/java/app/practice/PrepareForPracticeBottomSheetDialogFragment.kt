/*
 * Shows a full-height bottom sheet where the user reviews a chapter's practice settings and starts
 * a practice session. The fragment shares PracticeBookDetailViewModel with its host activity: it
 * reads uiState to draw PracticeNavGraph and passes each setting change back to the view model,
 * mostly together with a Context. On start it checks a flag, logs, dismisses itself and launches
 * IxsanexActivity or ToeicTestActivity depending on the book's tags. Build it through create so
 * that the caller string is stored in the arguments.
 */
package app.practice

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
import app.home.model.BookTag
import app.resources.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexActivity
import link.prirovex.mikanandroid.ui.toeic.ToeicTestActivity
import app.util.UlidValidator
import app.worddetail.ui.BaseBottomSheetDialogFragment
import edgetoedge.enableEdgeToEdge

/**
 * caller is read from the arguments that create writes, so a fragment recreated by the system
 * keeps it.
 */
class PrepareForPracticeBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment() {

    companion object {
        private const val ARG_CALLER = "arg_caller"

        fun create(caller: String): PrepareForPracticeBottomSheetDialogFragment =
            PrepareForPracticeBottomSheetDialogFragment().apply {
                arguments = Bundle().apply { putString(ARG_CALLER, caller) }
            }
    }

    /**
     * Lazy, so the arguments are read on first use after they are attached; a missing key gives an
     * empty string, and that is what logQuestionAction then receives.
     */
    private val caller: String by lazy { requireArguments().getString(ARG_CALLER).orEmpty() }

    /**
     * Scoped to the host activity, so this sheet sees the uiState the activity's screen already
     * loaded, and its setting changes show up there too.
     */
    private val viewModel: PracticeBookDetailViewModel by activityViewModels()

    /**
     * Runs from the show listener and does nothing if the dialog is not a BottomSheetDialog or the
     * Material sheet container cannot be found.
     */
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog ?: return
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?: return
        // The sheet opens fully expanded, and skipCollapsed makes hiding go straight from expanded
        // to hidden without stopping at the peek height.
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        BottomSheetBehavior.from(bottomSheet)
            .skipCollapsed = true
        // Dragging starts disabled here, but the LaunchedEffect in onCreateView sets isDraggable
        // again from isInnerModalSheetShowing, so whichever of the two runs last decides.
        BottomSheetBehavior.from(bottomSheet).isDraggable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        // The sheet container is looked up only once the dialog is shown and its layout exists;
        // the listener runs again on every show.
        dialog.setOnShowListener { dialogInterface -> setupBottomSheet(dialogInterface) }
        dialog.enableEdgeToEdge()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Logged each time the view is created, including when the fragment's view is recreated
        // after a configuration change.
        viewModel.logQuestionAction(caller)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so it is torn
            // down together with that view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState = viewModel.uiState
                // A sheet restored after the process died composes before its opener has loaded the
                // book again, so nothing is drawn until the chapters are there.
                val chapter =
                    uiState.chapters.getOrNull(uiState.chapterSelectedIndex) ?: return@setContent

                val practiceUiState = uiState.prepareSheetUiState

                // Keyed on the flag, so the effect reruns on every change: while an inner modal
                // sheet is open the outer sheet cannot be dragged, and dragging comes back when it
                // closes. The cast relies on onCreateDialog returning a BottomSheetDialog.
                LaunchedEffect(uiState.isInnerModalSheetShowing) {
                    val bottomSheetDialog = dialog as BottomSheetDialog
                    bottomSheetDialog.behavior.isDraggable = !uiState.isInnerModalSheetShowing
                }
                // One-based for display: a chapterSelectedIndex of 0 is shown as chapter 1.
                val chapterIndex = uiState.chapterSelectedIndex + 1
                val name = chapter.name

                PracticeNavigation.PracticeNavGraph(
                    chapterIndex = chapterIndex,
                    name = name,
                    questionCount = practiceUiState.questionCount,
                    practiceCount = practiceUiState.practiceCount,
                    maxPracticeCount = practiceUiState.maxCount,
                    isTodayLearned = uiState.isTodayLearned,
                    rememberLevel = practiceUiState.selectedProficiencyType,
                    practiceSettingDetailUiState = uiState.practiceSettingDetailUiState,
                    isAlreadyLearnedBook = uiState.isAlreadyLearnedBook,
                    setAutoPlayEnabled = {
                        viewModel.setAutoPlayLearningEnabled(requireContext(), it)
                    },
                    setEffectVolume = {
                        viewModel.setEffectVolume(requireContext(), it)
                    },
                    setVoiceVolume = {
                        viewModel.setVoiceVolume(requireContext(), it)
                    },
                    onStart = {
                        if (!viewModel.isSecondFlagSet(requireContext())) {
                            // When isSecondFlagSet returns false the session does not start; a
                            // long toast is shown instead and the sheet stays open.
                            Toast.makeText(
                                requireContext(),
                                ResourceIds.practiceStartError,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Logs the study status, then closes the sheet before the next screen
                            // is started.
                            viewModel.logStudyStatus()
                            dismiss()
                            // Read from viewModel.uiState at tap time rather than from the
                            // composed snapshot; a null from normalizeId becomes an empty id that
                            // is passed on to the activity.
                            val bookId = viewModel.uiState.bookDetail.id.let {
                                UlidValidator.normalizeId(it)
                            } ?: ""
                            val chapterId = chapter.id.let {
                                UlidValidator.normalizeId(it)
                            } ?: ""

                            // Only tag names are compared, so the branch below depends on an exact
                            // match with BookTag.ixsanexTag.name.
                            val bookTags = viewModel.uiState.tags.map { b -> b.name }

                            // Books tagged ixsanex open IxsanexActivity; all other books open
                            // ToeicTestActivity with the same arguments.
                            if (BookTag.ixsanexTag.name in bookTags) {
                                startActivity(
                                    IxsanexActivity.createIntent(
                                        requireContext(),
                                        bookId,
                                        chapterId,
                                        viewModel.getWordFilterTypeId(),
                                        chapter.totalCount,
                                        viewModel.uiState.bookDetail.name,
                                        chapter.name
                                    )
                                )
                            } else {
                                startActivity(
                                    ToeicTestActivity.createIntent(
                                        requireContext(),
                                        bookId,
                                        chapterId,
                                        viewModel.getWordFilterTypeId(),
                                        chapter.totalCount,
                                        viewModel.uiState.bookDetail.name,
                                        chapter.name
                                    )
                                )
                            }
                        }
                    },
                    setProficiency = {
                        viewModel.setProficiencyState(requireContext(), it)
                    },
                    setAutoShowDescription = {
                        viewModel.setAutoShowCommentaryEnabled(requireContext(), it)
                    },
                    setExpandedState = {
                        viewModel.setExpandedState(it)
                    }
                )
            }
        }
    }
}
