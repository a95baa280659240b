/*
 * Shows a book's image, name, description, tags and chapters in a bottom sheet dialog drawn with
 * Compose. The companion's create builds the fragment from those values. On first creation,
 * onCreateView pushes them into the activity-scoped BookIndexViewModel through loadBook, then
 * hosts ResultDialogContent, which is handed this sheet's dialog. onCreateDialog sets the show
 * listener before the sheet is displayed, so the sheet's state is adjusted each time the dialog
 * appears.
 */
package bookindex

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
import app.book.mapper.GetBookDetailInfoEntity
import app.resources.R
import app.toeic.screen.ResultDialogContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources

/**
 * Takes its data through constructor parameters, not arguments; a fragment recreated by the system
 * gets the empty defaults and shows what the activity's shared model still holds.
 */
class BookIndexFragment(
    private val imageUrl: String = "",
    private val bookName: String = "",
    private val description: String = "",
    private val tags: List<String> = emptyList(),
    private val chapters: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
) : BookIndexBottomSheet() {
    /**
     * Scoped to the activity, so every BookIndexFragment in the same activity reads and writes one
     * model, and its state outlives a single sheet.
     */
    private val viewModel: BookIndexViewModel by activityViewModels()

    /**
     * Uses the app's bottom sheet theme. The sheet's views are looked up in the show listener,
     * after the dialog has laid them out, rather than here.
     */
    override fun onCreateDialog(
        savedInstanceState: Bundle?,
    ): Dialog {
        return BottomSheetDialog(
            requireContext(),
            StyleResources.bottomSheetDialogTheme,
        ).apply {
            // Expand the sheet as soon as it is shown
            setOnShowListener(DialogInterface.OnShowListener { di: DialogInterface ->
                val dialog = di as? BottomSheetDialog
                    ?: return@OnShowListener
                // The Material dialog places its sheet in a FrameLayout with this id. If the cast
                // or the lookup fails, the listener returns early and the sheet keeps its default
                // behavior.
                val bottomSheet =
                    dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                        ?: return@OnShowListener
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                bottomSheetBehavior.setState(
                    3,
                )
                // With collapse skipped, a hideable sheet dragged down goes straight to hidden
                // instead of stopping at its peek height.
                bottomSheetBehavior.setSkipCollapsed(true)
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Runs only when the sheet is first created, overwriting any earlier state in the shared
        // model with this fragment's arguments; a recreated sheet keeps the model's state.
        if (savedInstanceState == null) viewModel.loadBook(
            imageUrl = imageUrl,
            bookName = bookName,
            description = description,
            tags = tags,
            chapters = chapters,
        )
        // Created on the activity's context. The strategy disposes the composition when the view
        // tree's lifecycle owner is destroyed, so it does not outlive this fragment's view.
        return ComposeView(
            context = requireActivity(),
        ).apply {
            setViewCompositionStrategy(
                strategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                // The dialog is read from the fragment when the content is composed, so it is the
                // dialog built in onCreateDialog.
                ResultDialogContent(
                    dialog = this@BookIndexFragment.dialog,
                )
            }
        }
    }

    companion object {
        /**
         * Forwards each value to the constructor unchanged. Nothing goes into an arguments bundle,
         * so these values are lost if the system recreates the fragment.
         */
        fun create(
            imageUrl: String,
            bookName: String,
            description: String,
            tags: List<String>,
            chapters: List<GetBookDetailInfoEntity.Chapter>,
        ): BookIndexFragment =
            BookIndexFragment(
                imageUrl = imageUrl,
                bookName = bookName,
                description = description,
                tags = tags,
                chapters = chapters,
            )
    }
}
