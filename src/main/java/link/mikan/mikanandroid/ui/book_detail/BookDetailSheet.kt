/*
 * A bottom sheet dialog fragment that opens fully expanded and draws its content with Compose.
 * When its view is created, it first has the view model clear a stored flag. It then builds a
 * ComposeView that passes the fragment's dialog to the composable. A show listener waits until the
 * dialog is displayed, then finds the sheet container and switches its behavior to expanded.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import app.resources.R
import link.prirovex.mikanandroid.ui.book_detail.ProgressBottomSheetBase

@AndroidEntryPoint
class BookDetailSheet : ProgressBottomSheetBase() {

    companion object {
        fun newInstance(): BookDetailSheet {
            return BookDetailSheet()
        }
    }

    private val viewModel: BookDetailSheetViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.ThemeOverlay_App_BottomSheetDialog).apply {
            // The expand step runs as a show listener because the sheet container is looked up
            // only once the dialog has been shown.
            setOnShowListener(::expandBottomSheet)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 表示したらすぐにリセットする
        viewModel.resetTodayFlag()
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view detaches from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SyunkanHowToLearnDialogComposable(dialog)
            }
        }
    }

    private fun expandBottomSheet(di: DialogInterface) {
        // Returns quietly if the dialog is not a BottomSheetDialog or the container is missing,
        // which leaves the sheet in its default state.
        val dialog = di as? BottomSheetDialog ?: return
        val bottomSheet = dialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
