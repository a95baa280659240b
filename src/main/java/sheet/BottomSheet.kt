/*
 * Builds a two-button sheet in code; each button dismisses the sheet, then calls the callback
 * given to setCallback, if any. showSheet shows it under a fixed tag and skips the show when it is
 * already added or when the manager has saved its state.
 */
package sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The pause sheet of a study session (written from its caller, TestActivity): continue or quit.
 * Its type argument names the session kind (1: the four-choice test).
 */
class BottomSheet : BottomSheetDialogFragment() {
    interface Callback {
        fun onContinue()
        fun onQuit()
    }

    /**
     * Held only in this instance, so it is null after the fragment is recreated from saved state,
     * and the buttons then only dismiss the sheet.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply { text = "続ける"; setOnClickListener { dismiss(); callback?.onContinue() } })
            addView(Button(context).apply { text = "やめる"; setOnClickListener { dismiss(); callback?.onQuit() } })
        }

    /**
     * True only when the tag is found in this manager and this instance is added.
     */
    fun isShown(fragmentManager: FragmentManager): Boolean = fragmentManager.findFragmentByTag(TAG) != null && isAdded

    fun showSheet(fragmentManager: FragmentManager) {
        if (!isAdded && !fragmentManager.isStateSaved) show(fragmentManager, TAG)
    }

    companion object {
        private const val TAG = "bottom_sheet"

        fun newInstance(type: Int): BottomSheet = BottomSheet().apply { arguments = Bundle().apply { putInt("type", type) } }
    }
}
