package link.prirovex.mikanandroid.ui.user_generated

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import link.prirovex.mikanandroid.R

/**
 * Asks a new rank's name (written from its callers, the word editor EditUGWordActivity and the rank select
 * UgRankSelectActivity): a name entered is handed on, else the dialog is cancelled. The listener takes
 * either caller's form: the rank select's onRankConfirmed/onRankCancelled are what onRankEntered/onCancelled
 * hand on to where a caller overrides only those.
 */
class AddRankDialog : DialogFragment() {
    interface Listener {
        fun onRankEntered(rankName: String) = onRankConfirmed(rankName)

        fun onCancelled() = onRankCancelled()

        fun onRankConfirmed(rankText: String) {}

        fun onRankCancelled() {}
    }

    /** The legacy word editor's form of the listener (it calls this dialog RankAddDialog). */
    interface RankAddDialogListener : Listener {
        fun onPositiveButtonClick(rankName: String)

        fun onNegativeButtonClick()

        override fun onRankEntered(rankName: String) = onPositiveButtonClick(rankName)

        override fun onCancelled() = onNegativeButtonClick()
    }

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after recreation, the dialog has lost its caller's listener (no caller is a
        // Listener to look up), so it closes rather than take a name that reaches no one.
        if (listener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply { setHint(R.string.hint_user_generated_rank_name) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_user_generated_rank_add)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isEmpty()) listener?.onCancelled() else listener?.onRankEntered(name)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancelled() }
            .create()
    }

    companion object {
        const val TAG = "AddRankDialog"

        fun newInstance(listener: Listener) = AddRankDialog().also { it.listener = listener }
    }
}
