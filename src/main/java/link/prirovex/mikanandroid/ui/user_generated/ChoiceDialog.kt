/*
 * Shows a titled AlertDialog that lists strings and reports the tapped index, optionally with a
 * message or two buttons. Its configuration lives in plain fields that only the factory methods
 * set before the dialog is shown. Overloads wrap the two legacy listener interfaces into the
 * lambda and Listener that the dialog itself calls.
 */
package link.prirovex.mikanandroid.ui.user_generated

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A list to choose one item from (written from EditUGWordActivity: the part of speech, the rank),
 * optionally with a message and two buttons of its own.
 */
class ChoiceDialog : DialogFragment() {
    interface Listener {
        fun onPositive()

        fun onNegative()
    }

    /** The legacy word editor's forms of the choice and the two buttons (it calls this dialog CategoryLevelDialog). */
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    interface OnButtonClickListener {
        fun onPositiveButtonClick()

        fun onNegativeButtonClick()
    }

    /**
     * These are not kept in the fragment's arguments, so a dialog restored by the system comes
     * back with these defaults: no title, an empty list and a no-op choice.
     */
    private var title: String? = null
    private var message: String? = null
    private var items: List<String> = emptyList()
    private var onChosen: (Int) -> Unit = {}
    private var positive: String? = null
    private var negative: String? = null
    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setTitle(title)
            .setItems(items.toTypedArray()) { _, index -> onChosen(index) }
        // The message is applied only when the list is empty. With items it is dropped, so a
        // message with three items shows just the list.
        message?.takeIf { items.isEmpty() }?.let { builder.setMessage(it) }
        // Each button exists only when its label was given, and only newInstanceWithButtons gives
        // labels. A button press reaches the listener if one was set.
        positive?.let { builder.setPositiveButton(it) { _, _ -> listener?.onPositive() } }
        negative?.let { builder.setNegativeButton(it) { _, _ -> listener?.onNegative() } }
        return builder.create()
    }

    companion object {
        fun newInstance(title: String, message: String?, items: ArrayList<String>, onChosen: (Int) -> Unit) =
            ChoiceDialog().also {
                it.title = title
                it.message = message
                it.items = items
                it.onChosen = onChosen
            }

        fun newInstanceWithButtons(title: String, items: ArrayList<String>, onChosen: (Int) -> Unit, positive: String, negative: String, listener: Listener) =
            newInstance(title, null, items, onChosen).also {
                it.positive = positive
                it.negative = negative
                it.listener = listener
            }

        fun newInstance(title: String, message: String?, items: ArrayList<String>, listener: OnItemSelectedListener): ChoiceDialog =
            newInstance(title, message, items) { listener.onItemSelected(it) }

        fun newInstanceWithButtons(title: String, items: ArrayList<String>, listener: OnItemSelectedListener, positive: String, negative: String, buttons: OnButtonClickListener): ChoiceDialog =
            newInstanceWithButtons(title, items, { listener.onItemSelected(it) }, positive, negative, object : Listener {
                override fun onPositive() = buttons.onPositiveButtonClick()

                override fun onNegative() = buttons.onNegativeButtonClick()
            })
    }
}
