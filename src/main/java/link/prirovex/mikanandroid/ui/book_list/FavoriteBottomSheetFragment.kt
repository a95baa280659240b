/*
 * Shows a bottom sheet holding one favorite toggle button. onCreateDialog builds a themed
 * BottomSheetDialog whose show listener forces the sheet fully open. onCreateView then fills it
 * with a ComposeView hosting FavoriteButton. The opener must create the sheet through newInstance,
 * because isFavorite and the tap handler both call requireArguments.
 */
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
import androidx.fragment.app.setFragmentResult
import app.resources.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources

/**
 * The state and book id are kept in the arguments, and the tap is sent back as a fragment result
 * under REQUEST_KEY_TOGGLE with those arguments, so a sheet the system recreates still reaches
 * the listener its opener sets.
 */
class FavoriteBottomSheetFragment : HiltBottomSheetDialogFragment() {
    /**
     * Read lazily, on first composition, from the arguments. requireArguments throws if the sheet
     * was built without them. A bundle lacking the key gives false.
     */
    private val isFavorite: Boolean by lazy { requireArguments().getBoolean(ARG_IS_FAVORITE) }

    /**
     * Each early return leaves the sheet in its default state rather than failing, whether the
     * dialog is not a BottomSheetDialog or the sheet container is not found.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val bottomSheetDialog = di as? BottomSheetDialog ?: return
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Forcing STATE_EXPANDED keeps the sheet from resting at a partial height when the content
        // is taller than it.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        // The expansion runs in the show listener because the sheet container view only exists
        // once the dialog is shown.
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
            // The composition is released when the view leaves the window, so it does not outlive
            // the dialog's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
            )
            // After the result is sent, the sheet closes, so a single tap toggles the state once.
            setContent {
                FavoriteButton(
                    isFavorite = isFavorite,
                    onToggleFavorite = {
                        setFragmentResult(REQUEST_KEY_TOGGLE, requireArguments())
                        dismiss()
                    }
                )
            }
        }
    }

    companion object {
        const val REQUEST_KEY_TOGGLE = "favorite_bottom_sheet_toggle"
        const val ARG_IS_FAVORITE = "arg_is_favorite"
        const val ARG_BOOK_ID = "arg_book_id"

        /**
         * ARG_BOOK_ID is never read inside this class; it is only handed back inside the result
         * bundle.
         */
        fun newInstance(
            isFavorite: Boolean,
            bookId: String,
        ): FavoriteBottomSheetFragment {
            return FavoriteBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_FAVORITE, isFavorite)
                    putString(ARG_BOOK_ID, bookId)
                }
            }
        }
    }
}
