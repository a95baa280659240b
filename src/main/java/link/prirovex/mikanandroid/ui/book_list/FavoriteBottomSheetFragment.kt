package link.prirovex.mikanandroid.ui.book_list

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.resources.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources

/**
 * The state and callback are passed in the constructor and are not saved to arguments.
 */
internal class FavoriteBottomSheetFragment(
    private val isFavorite: Boolean,
    private val onToggleFavorite: () -> Unit,
) : HiltBottomSheetDialogFragment() {
    /**
     * Opens the sheet fully instead of at peek height. It does nothing if the dialog is not a
     * BottomSheetDialog or the sheet view is not found.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val bottomSheetDialog = di as? BottomSheetDialog ?: return
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The dialog is built here so the sheet theme applies and a show listener can be attached
     * before the dialog appears.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
            )
            // After the callback runs, the sheet closes, so a single tap toggles the state once.
            setContent {
                FavoriteButton(
                    isFavorite = isFavorite,
                    onToggleFavorite = {
                        onToggleFavorite()
                        dismiss()
                    }
                )
            }
        }
    }

    companion object {
        fun newInstance(
            isFavorite: Boolean,
            onToggleFavorite: () -> Unit,
        ): FavoriteBottomSheetFragment {
            return FavoriteBottomSheetFragment(isFavorite, onToggleFavorite)
        }
    }
}
