/*
 * Shows a bottom-sheet dialog that hosts a Compose reset-progress screen. When the user confirms,
 * it asks the activity-scoped view model that matches the book type to reset study history. The
 * book type travels in the fragment arguments set by create and is read lazily on first use. The
 * sheet opens fully expanded through a show listener. With no network connection it shows a toast
 * and stays open instead of resetting.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import edgetoedge.enableEdgeToEdge
import app.book.ui.ResetProgressScreen
import app.util.ConnectivityHelper
import app.resources.R
import link.prirovex.mikanandroid.ui.BookType
import link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedBookDetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel

/**
 * 単語帳や演習問題集、ユーザー生成単語帳の学習履歴をリセットするボトムシート
 */
class BookDetailFragment : ChapterBottomSheetBase() {
    // Read from the arguments that create writes, so a sheet the system recreates keeps its type.
    private val bookType: BookType by lazy {
        // A missing or unknown name makes valueOf throw, so the fragment must be built through
        // create.
        BookType.valueOf(requireArguments().getString(ARG_BOOK_TYPE).orEmpty())
    }

    /**
     * These view models are scoped to the host activity, so they outlive this sheet and are shared
     * with the activity's other fragments. Only the one matching bookType is used.
     */
    private val wordViewModel: WordBookDetailViewModel by activityViewModels()
    private val practiceViewModel: PracticeBookDetailViewModel by activityViewModels()
    private val userGeneratedViewModel: UserGeneratedBookDetailViewModel by activityViewModels()

    companion object {
        private const val ARG_BOOK_TYPE = "arg_book_type"

        // Storing the enum's name keeps it a plain string that valueOf can turn back into the same
        // constant.
        fun create(bookType: BookType): BookDetailFragment {
            return BookDetailFragment().apply {
                arguments = Bundle().apply { putString(ARG_BOOK_TYPE, bookType.name) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.DetailBookSheetTheme).apply {
            // Expansion waits for the show event, when the dialog's bottom-sheet container can be
            // looked up.
            setOnShowListener { di -> expandBottomSheet(di) }
            enableEdgeToEdge()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // This ties the composition to the fragment's view lifecycle, so it is disposed with
            // the view rather than on window detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ResetProgressScreen(
                    onClickResetProgress = {
                        if (ConnectivityHelper.isConnected(context)) {
                            // For any other BookType nothing is reset, but the sheet is still
                            // dismissed below.
                            when (bookType) {
                                BookType.WORD_BOOK -> {
                                    wordViewModel.resetBookStudyHistory(requireContext())
                                }
                                BookType.QUESTION_BOOK -> {
                                    practiceViewModel.resetBookStudyHistory(requireContext())
                                }
                                BookType.GENERATED_BOOK -> {
                                    userGeneratedViewModel.resetBookStudyHistory(
                                        requireContext()
                                    )
                                }
                                else -> Unit
                            }
                            // The sheet closes right after the request is made, without checking
                            // any result from the view model.
                            dismiss()
                        } else {
                            // When offline, no reset is attempted and the sheet stays open so the
                            // user can retry.
                            Toast.makeText(
                                requireContext(),
                                R.string.not_connect_error,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    },
                    onClickBack = {
                        dismiss()
                    }
                )
            }
        }
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface){
        // If the dialog is not a BottomSheetDialog or has no sheet container, this returns
        // silently and the sheet keeps its default state.
        val dialog = dialogInterface as? BottomSheetDialog ?: return
        val layout = dialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(layout).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // Dragging the sheet down then hides it instead of stopping at a collapsed peek
            // height.
            skipCollapsed = true
        }
    }

}
