/*
 * Shows a bottom sheet that asks the user to confirm a file size, drawing FileSizeConfirmDialog
 * inside a ComposeView. The dialog is a BottomSheetDialog that switches itself to fully expanded
 * once it is shown. The positive button calls onClickListener and then dismisses the sheet. The
 * cancel button calls onDismissListener and then dismisses, and a system cancel reports through
 * onDismissListener as well.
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources

class FileSizeConfirmBottomSheet(
    private val fileByteSize: String,
    private val onClickListener: () -> Unit,
    private val onDismissListener: () -> Unit,
) :
    AchievementBottomSheetBase() {
    companion object {
        fun newInstance(
            fileByteSize: String,
            onClickListener: () -> Unit,
            onDismissListener: () -> Unit
        ) =
            FileSizeConfirmBottomSheet(fileByteSize, onClickListener, onDismissListener)
    }

    /**
     * Applies the app's bottom-sheet style and expands the sheet when it is shown; without this it
     * may open at its collapsed peek height and hide the lower part of the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogStyle).apply {
            setOnShowListener {
                expandBottomSheet(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so it does
            // not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FileSizeConfirmDialog(fileByteSize, {
                    onClickListener()
                    dismiss()
                }, {
                    onDismissListener()
                    dismiss()
                })
            }
        }

    /**
     * Finds the Material sheet container by its library id and sets its behavior to expanded. If
     * the dialog is not a BottomSheetDialog or the container is missing, nothing changes.
     */
    private fun expandBottomSheet(dialog: DialogInterface?) {
        val d: BottomSheetDialog? = (dialog as? BottomSheetDialog)
        val parentLayout =
            d?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        parentLayout?.let { frameLayout ->
            BottomSheetBehavior.from(frameLayout).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * A back press or an outside tap reports through the same onDismissListener as the cancel
     * button, so callers handle both cases in one place.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDismissListener()
    }
}
