/*
 * Shows the audio player as a bottom sheet dialog with Compose content. onCreateDialog builds a
 * themed BottomSheetDialog and attaches the show listener, so the sheet switches to the expanded
 * state once it is displayed. onCreateView then supplies a ComposeView that renders the player
 * content, passing it the hosting activity and this fragment's dialog.
 */
package link.prirovex.mikanandroid.ui.audio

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
import app.resources.R

class AudioSheetFragment : AudioPlayerBottomSheetFragment() {

    companion object {
        fun create(): AudioSheetFragment {
            return AudioSheetFragment()
        }
    }

    private val viewModel: AudioPlayerViewModel by activityViewModels()

    // Opens the sheet fully expanded as soon as the dialog is shown
    private val expandBottomSheet = DialogInterface.OnShowListener { bottomSheet ->
        val dialog = (bottomSheet as? BottomSheetDialog) ?: return@OnShowListener
        // If the dialog has no view with this id, the listener returns and the sheet keeps
        // whatever state the behavior starts in.
        val frameLayout = dialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet)
            ?: return@OnShowListener
        BottomSheetBehavior.from(frameLayout).state =
            BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.AudioBottomSheetDialog)
        dialog.setOnShowListener(expandBottomSheet)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext())
        // Disposes the composition when the view tree's lifecycle is destroyed, so the Compose
        // content does not outlive the fragment's view.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            showPlayerSelectDialog(requireActivity(), dialog)
        }
        return view
    }
}
