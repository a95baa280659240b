/*
 * Shows a bottom-sheet dialog saying learning data is offline, offering Retry and Close, and by
 * default finishes the hosting activity when it is dismissed. Callers use create or show, which
 * hand the two callbacks to the constructor and store the finish-on-dismiss flag in the arguments
 * bundle. onCreateDialog expands the sheet once it is shown, onCreateView renders ConfirmDialog
 * from the view model's state, and onDismiss reads the flag back. Retry calls retryFunc only when
 * the view model reports a network; otherwise it marks the retry as failed, which switches the
 * dialog title.
 */
package link.mikan.mikanandroid.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import app.resources.R
import link.prirovex.mikanandroid.ui.ConfirmDialog
import link.prirovex.mikanandroid.ui.LearnDataOfflineViewModel

@AndroidEntryPoint
class InfoDialogFragment(
  private val onClickClose: () -> Unit,
  private val retryFunc: () -> Unit
) : Hilt_BaseBottomSheetDialogFragment() {
  /**
   * A fragment recreated by the framework is built through this constructor, so both callbacks
   * become empty lambdas and only the arguments bundle carries over.
   */
  constructor() : this({}, {})

  companion object {
    fun create(
      onDismissToFinishActivity: Boolean = true,
      onClickClose: () -> Unit = {},
      retryFunc: () -> Unit
    ): InfoDialogFragment {
      val fragment = InfoDialogFragment(onClickClose, retryFunc)
      fragment.arguments = Bundle().apply {
        // The flag goes in arguments rather than a field so it survives recreation; onDismiss
        // reads it back with a default of true.
        putBoolean("on_dismiss_to_finish_activity", onDismissToFinishActivity)
      }
      return fragment
    }

    val dialogTag: String
      get() = "tag_learn_data_offline_dialog"

    fun show(
      fragmentManager: FragmentManager,
      onDismissToFinishActivity: Boolean,
      onClickClose: () -> Unit,
      retryFunc: () -> Unit
    ) {
      create(
        onDismissToFinishActivity,
        onClickClose,
        retryFunc
      )
        .show(fragmentManager, dialogTag)
    }

    fun dismissIfShown(
      fragmentManager: FragmentManager,
    ) {
      val fragment = fragmentManager.findFragmentByTag(dialogTag)
      // The safe cast leaves any other fragment under the same tag alone, and nothing happens when
      // no fragment is found.
      fragment?.let { (it as? InfoDialogFragment)?.dismiss() }
    }
  }

  private fun expandBottomSheet(di: DialogInterface) {
    val dialog = di as? BottomSheetDialog ?: return
    // Returns silently if the dialog is not a BottomSheetDialog or its sheet view is missing,
    // leaving the sheet in its default state.
    val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
    with(BottomSheetBehavior.from(bottomSheet)) {
      state = BottomSheetBehavior.STATE_EXPANDED
    }
  }

  val viewModel by viewModels<LearnDataOfflineViewModel>()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
      .apply {
        setOnShowListener {
          this@InfoDialogFragment.expandBottomSheet(it)
        }
      }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = ComposeView(requireContext()).apply {
    // Disposes the composition when the view tree's lifecycle is destroyed, tying it to the
    // fragment view rather than the window.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
      // This runs once when the content enters composition, not on every recomposition.
      LaunchedEffect(Unit) {
        viewModel.markRetryFailed()
      }
      ConfirmDialog(
        state = viewModel.getState(),
        onClickPositiveButton = {
          if (viewModel.isNetworkAvailable()) {
            retryFunc()
          } else {
            // With no network retryFunc is skipped; the flag makes ConfirmDialog show the
            // retry-failed title instead.
            viewModel.setRetryFailed(true)
          }
        },
        onDismissDialogDismiss = {
          dialog?.dismiss()
          onClickClose()
        },
      )
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Only an explicit false skips finishing: a missing bundle gives null and a missing key gives
    // true, so both finish the activity. Close also ends up here, because dismissing the dialog
    // triggers onDismiss.
    if (arguments?.getBoolean(
        "on_dismiss_to_finish_activity",
        true
      ) == false
    ) {
      return
    }
    requireActivity().finish()
  }
}
