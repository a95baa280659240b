package link.prirovex.mikanandroid.ui.user_generated

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import link.prirovex.mikanandroid.R

/** Asks a new rank's name (written from UgRankSelectActivity): a name entered is confirmed, else the dialog is cancelled. */
class RankDialogFragment : DialogFragment() {
    interface Listener {
        fun onRankConfirmed(rankText: String)

        fun onRankCancelled()
    }

    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply { setHint(R.string.hint_user_generated_rank_name) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_user_generated_rank_add)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isEmpty()) listener?.onRankCancelled() else listener?.onRankConfirmed(name)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onRankCancelled() }
            .create()
    }

    companion object {
        fun newInstance(listener: Listener) = RankDialogFragment().also { it.listener = listener }
    }
}
