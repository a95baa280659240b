/*
 * Builds a Material alert dialog that lists the duplicated words, one English spelling per line,
 * and offers three choices: register all words, register only the non-duplicated ones, or cancel.
 * Call showDialog first to attach the title, view and buttons, then show() on the returned
 * builder, which records an analytics event before displaying. A layout listener decides whether
 * the list's scrollbar is visible once real heights are known.
 */
package app.bookdetail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import analytics.WordDetailsEvents
import kotlin.Unit
import link.prirovex.mikanandroid.IdResources
import link.prirovex.mikanandroid.LayoutResources
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import app.content.GeneratedWord

class DuplicatedWordsDialog constructor(
    private val context: Context,
    private val duplicatedWords: List<GeneratedWord>,
    private val onClickAllWordsRegister: () -> Unit,
    private val onClickOnlyNonDuplicatedWordsRegister: () -> Unit,
) : AlertDialogBuilder(context, StyleResources.alertDialogTheme) {

    fun showDialog(): AlertDialogBuilder {
        // Each word contributes its english value as one line, so "apple" and "pear" become
        // "apple\npear".
        val message = duplicatedWords.joinToString(separator = "\n") { it.english }
        val dialogView = LayoutInflater.from(context).inflate(LayoutResources.dialogDuplicatedWords, null)
        dialogView.findViewById<TextView>(IdResources.duplicatedWordsMessageText).text = context.getString(ResourceIds.duplicatedWordsMessage)
        val messageTextView = dialogView.findViewById<TextView>(IdResources.duplicatedWordsListText)
        messageTextView.text = message
        val messageScrollView = dialogView.findViewById<ScrollView>(IdResources.duplicatedWordsScrollView)
        // Heights are zero until layout, so the check runs on every global layout pass; the
        // listener is never removed and keeps re-checking later passes.
        messageTextView.viewTreeObserver.addOnGlobalLayoutListener { syncScrollbar(messageTextView, messageScrollView) }
        return setTitle(context.getString(ResourceIds.duplicatedWordsTitle))
            .setView(dialogView)
            .setPositiveButton(context.getString(ResourceIds.registerAllWords)) { _, _ -> onClickAllWordsRegister() }
            .setNeutralButton(context.getString(ResourceIds.cancel)) { dialog, _ -> dialog?.dismiss() }
            .setNegativeButton(context.getString(ResourceIds.registerOnlyNonDuplicatedWords)) { _, _ -> onClickOnlyNonDuplicatedWordsRegister() }
    }

    override fun show(): AlertDialog {
        // The event is recorded before super.show(), so it is logged even if displaying fails.
        WordDetailsEvents.clickCancelLimitDialog(context)
        return super.show()
    }

    private fun syncScrollbar(
        textView: TextView,
        scrollView: ScrollView
    ) {
        // The scrollbar is enabled only for overflow: 600px of text in a 400px view turns it on,
        // while equal heights leave it off.
        scrollView.isVerticalScrollBarEnabled = textView.height > scrollView.height
    }
}
