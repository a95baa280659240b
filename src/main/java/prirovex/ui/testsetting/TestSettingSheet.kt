/*
 * Shows a Compose settings panel inside a bottom-sheet dialog. newInstance packs the book, chapter
 * and question id into the fragment arguments. onCreateView reads them back and passes them, with
 * the hosting activity and this dialog, to ShowTestSettingDialog. onCreateDialog builds the dialog
 * and opens it fully expanded once it is shown. The view model is scoped to the activity, so the
 * sheet shares one instance with the screen that opened it. On dismiss, the sheet raises that view
 * model's loading flag and then runs the callback set through setOnDismissCallback.
 */
package prirovex.ui.testsetting

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources

class TestSettingSheet : BaseScreenFragment() {

    /**
     * Being activity-scoped, this instance outlives the sheet, and the activity sees the same
     * loading flag and state.
     */
    private val viewModel: TestSettingSheetViewModel by activityViewModels()
    private var onDismissCallback: (() -> Unit)? = null

    companion object {
        fun newInstance(bookName: String, chapterName: String, questionUnitOrDisplayId: String): TestSettingSheet {
            return TestSettingSheet().apply {
                arguments = Bundle().apply {
                    putString("key_book_name", bookName)
                    putString("key_chapter_name", chapterName)
                    putString("key_question_unit_or_display_id", questionUnitOrDisplayId)
                }
            }
        }

        private fun DialogInterface.expandBottomSheet() {
            // A dialog of any other type is left untouched.
            val currentDialog = this as? BottomSheetDialog ?: return

            val bottomSheet = currentDialog
                .findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet)
                ?: return

            val behavior = BottomSheetBehavior.from(bottomSheet)

            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging the sheet down hides it instead of stopping at the
            // collapsed height.
            behavior.skipCollapsed = true
        }
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme).apply {
            // Expansion waits for the show event because the bottom-sheet frame is looked up
            // inside the dialog's view hierarchy.
            setOnShowListener { dialog ->
                dialog.expandBottomSheet()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments become empty strings, and those flow on into ShowTestSettingDialog and
        // the report URL.
        val bookName = arguments?.getString("key_book_name") ?: ""
        val chapterName = arguments?.getString("key_chapter_name") ?: ""
        val questionUnitOrDisplayId = arguments?.getString("key_question_unit_or_display_id") ?: ""

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view leaves the window, so it does not outlive
            // the dialog's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            setContent {
                ShowTestSettingDialog(
                    bookName = bookName,
                    chapterName = chapterName,
                    questionUnitOrDisplayId = questionUnitOrDisplayId,
                    activity = requireActivity(),
                    dialog = dialog
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the callback once the view is gone, so a dismiss arriving later invokes nothing.
        onDismissCallback = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The flag is raised before the callback runs, so anything the callback reads through
        // getLoadingState already sees true.
        viewModel.showLoading()
        onDismissCallback?.invoke()
    }
}
