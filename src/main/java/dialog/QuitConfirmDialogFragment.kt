package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import link.prirovex.mikanandroid.R

/**
 * Asks whether to quit a session (written from the speaking exam, which passes its kind): quitting ends it,
 * continuing goes on with the current word. The question is the exam's stop confirmation.
 */
class QuitConfirmDialogFragment : DialogFragment() {
    interface Listener {
        fun onContinue()

        fun onQuit()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.exam_stop_confirmation_title)
            .setPositiveButton(R.string.exam_stop_confirmation_quit) { _, _ -> listener?.onQuit() }
            .setNegativeButton(R.string.exam_stop_confirmation_continue) { _, _ -> listener?.onContinue() }
            .create()

    fun show(manager: FragmentManager) = show(manager, "quit_confirm")

    companion object {
        fun newInstance(type: Int) = QuitConfirmDialogFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
