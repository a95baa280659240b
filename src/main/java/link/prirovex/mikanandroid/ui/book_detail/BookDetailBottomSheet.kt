/*
 * Shows the ebook dialog content in a bottom sheet that opens fully expanded. onCreateDialog
 * builds a themed BottomSheetDialog and expands its sheet each time it is shown. onCreateView
 * supplies a ComposeView whose content gets the fragment's dialog, so its close and start buttons
 * can dismiss it.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.resources.R

/**
 * The start tap is sent as a fragment result under REQUEST_KEY_START to the fragment manager that
 * shows the sheet, so a sheet the system recreates still reaches the listener its opener sets there.
 */
class BookDetailBottomSheet : ReadingBottomSheetBase() {

    companion object {
        const val REQUEST_KEY_START = "book_detail_bottom_sheet_start"

        fun newInstance() = BookDetailBottomSheet()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BookDetailBottomSheetDialogTheme).apply {
            setOnShowListener {
                // Each time the dialog is shown, its sheet is set to expanded rather than left in
                // its default state.
                expandBottomSheet(it)
            }
        }
    }

    private fun expandBottomSheet(di: DialogInterface?) {
        (di as? BottomSheetDialog)?.run {
            // If the dialog has no view with this id, it returns quietly and the sheet keeps its
            // default state.
            val fl = findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(fl).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // merely when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The empty Bundle carries no data, so listeners learn only that start was tapped.
                EbookDialogContent(
                    dialog,
                    onClickStart = {
                        setFragmentResult(REQUEST_KEY_START, Bundle())
                    }
                )
            }
        }
    }
}
