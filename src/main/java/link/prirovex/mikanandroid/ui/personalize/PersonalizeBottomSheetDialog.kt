/*
 * Shows a Material bottom sheet whose content is Compose: a header with a close button and an info
 * section, and both of them dismiss the dialog. The dialog is built with a bottom-sheet theme.
 * When it is shown, its sheet is forced open at full height and set to skip the collapsed state.
 */
package link.prirovex.mikanandroid.ui.personalize

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import components.CloseableHeader
import app.reading.InfoSection
import util.setViewTreeOwners
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.widget.FrameLayout
import app.resources.R

class PersonalizeBottomSheetDialog : PersonalizeBottomSheetBase() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        // The sheet is configured in the show listener because it is looked up in the dialog's
        // view hierarchy at that point.
        dialog.setOnShowListener { dialogInterface ->
            configureBottomSheet(dialogInterface)
        }
        dialog.setViewTreeOwners()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which ties
            // it to the fragment's view rather than to the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CloseableHeader(
                    showClose = true,
                    onClose = { dismiss() }
                )
                InfoSection(
                    onClick = { dismiss() }
                )
            }
        }
    }

    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        // If the dialog is not a BottomSheetDialog or the sheet container is missing, the method
        // returns and the default sheet behavior stays.
        val bottomSheet = dialogInterface as? BottomSheetDialog ?: return
        val sheet = bottomSheet.findViewById<FrameLayout>(
            app.resources.R.id.design_bottom_sheet
        ) ?: return
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed set, dragging the sheet down hides it instead of stopping at the
        // collapsed height.
        BottomSheetBehavior.from(sheet).skipCollapsed = true
    }

    companion object {
        fun create(): PersonalizeBottomSheetDialog {
            return PersonalizeBottomSheetDialog()
        }
    }
}
