package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import link.prirovex.mikanandroid.R

/**
 * Asks whether to stop the exam (ExamActivity): confirming stops it, cancelling goes on. The
 * number given to newInstance is the dialog's kind; 0, the only one used, is that question.
 */
class ConfirmDialogFragment : DialogFragment() {
    interface Listener {
        fun onCancel()

        fun onConfirm()
    }

    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.exam_stop_confirmation_title)
            .setPositiveButton(R.string.exam_stop_confirmation_quit) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(R.string.exam_stop_confirmation_continue) { _, _ -> listener?.onCancel() }
            .create()

    companion object {
        fun newInstance(type: Int) = ConfirmDialogFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
