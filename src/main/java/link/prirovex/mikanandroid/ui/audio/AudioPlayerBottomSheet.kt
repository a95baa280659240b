/*
 * Shows the audio player as a bottom sheet dialog whose content is a Compose screen. newInstance
 * stores a play-on-open flag in the arguments, and onCreate reads it. When the flag is set and
 * media-playback foreground permission is granted, onCreate calls playStart; when permission is
 * missing it shows a toast instead. onCreateDialog adds a show listener that opens the sheet fully
 * expanded.
 */
package link.prirovex.mikanandroid.ui.audio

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
import app.resources.R
import app.util.ForegroundServicePermission

class AudioPlayerBottomSheet : HiltBottomSheetFragment() {

    /**
     * Scoped to the host activity, so this sheet shares one instance and its state with the rest
     * of that activity, and the state outlives the sheet.
     */
    private val viewModel: AudioPlayerViewModel by activityViewModels()

    companion object {
        // The flag goes into the arguments bundle rather than a field so it survives when the
        // system recreates the fragment.
        fun newInstance(shouldPlayPronunciation: Boolean): AudioPlayerBottomSheet {
            return AudioPlayerBottomSheet().apply {
                arguments = Bundle().apply {
                    putBoolean(
                        "key_should_play_pronunciation",
                        shouldPlayPronunciation
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.logCurrentTrack()
        // The key must match the one written in newInstance; missing arguments or a missing key
        // both read as false, so playback is not started.
        if (arguments?.getBoolean(("key_should_play_pronunciation")) == true) {
            if (!ForegroundServicePermission.isMediaPlaybackAllowed(requireContext())) {
                Toast.makeText(
                    activity,
                    R.string.bsp_foreground_notification_required,
                    Toast.LENGTH_SHORT
                ).show()
                // Returning early skips playStart, but logCurrentTrack above has already run.
                return
            }
            viewModel.playStart()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, which can end and
            // restart while the fragment itself lives on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AudioPlayerScreen(requireActivity())
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        // The sheet's internal container exists only once the dialog is shown, so configuration
        // waits for this listener.
        dialog.setOnShowListener { dialogInterface ->
            configureBottomSheet(dialogInterface)
        }
        return dialog
    }

    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        // If the dialog is another type or the container is not found, the sheet keeps its default
        // behaviour.
        val sheet = dialogInterface as? BottomSheetDialog ?: return
        val background = sheet.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(background).setState(BottomSheetBehavior.STATE_EXPANDED)
        // Skipping the collapsed state means dragging down goes from expanded straight to hidden.
        BottomSheetBehavior.from(background).setSkipCollapsed(true)
    }
}
