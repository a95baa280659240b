/*
 * Four small confirmation and setting dialogs for the book detail screens, each an AlertDialog
 * built in onCreateDialog. Callers get an instance from the companion's newInstance, which stores
 * the caller's actions in private lambda fields rather than in the arguments bundle. The dialog
 * buttons then invoke those lambdas. The study mode dialog instead writes the chosen mode straight
 * to AppPreferences.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.model.StudyMode
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.BookType

// The word book detail's small dialogs, written from their callers (WordBookDetailFragment,
// UserGeneratedBookDetailFragment): each is shown with newInstance(...).show(fragmentManager, tag).

/** How the book detail is used: pick a chapter, prepare, study. */
class BookDetailHelpDialogFragment : DialogFragment() {
    /**
     * A null click listener gives the OK button no action beyond closing the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.book_detail_help_title)
            .setMessage(R.string.book_detail_help_message)
            .setPositiveButton(R.string.book_detail_ok, null)
            .create()

    companion object {
        fun newInstance() = BookDetailHelpDialogFragment()
    }
}

/** Asks whether to start studying now; yes runs [onStartStudy]. */
class LearnStartDialogFragment : DialogFragment() {
    /**
     * Defaults to a no-op, so the positive button does nothing extra when newInstance has not set
     * it.
     */
    private var onStartStudy: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.book_detail_learn_start_message)
            .setPositiveButton(R.string.book_detail_learn_start) { _, _ -> onStartStudy() }
            .setNegativeButton(R.string.book_detail_cancel, null)
            .create()

    companion object {
        fun newInstance(onStartStudy: () -> Unit) = LearnStartDialogFragment().apply { this.onStartStudy = onStartStudy }
    }
}

/** The study mode of the book's sessions (cards, four choices, sentences), kept in the settings. */
class LearnSettingDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val modes = StudyMode.entries
        // The stored mode, or CHOICE when none is stored, becomes the checked row. For example, a
        // stored mode at position 2 of StudyMode.entries checks the third row. A mode missing from
        // the entries gives -1, which checks no row.
        val current = modes.indexOf(AppPreferences.getInstance().getStudyMode(requireContext()) ?: StudyMode.CHOICE)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.book_detail_learn_setting_title)
            .setSingleChoiceItems(modes.map { it.modeName }.toTypedArray(), current) { dialog, which ->
                AppPreferences.getInstance().setStudyMode(requireContext(), modes[which])
                // The list has no confirm button, so a tap saves the mode and then closes the
                // dialog at once.
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        fun newInstance(bookType: BookType) = LearnSettingDialogFragment().apply {
            arguments = Bundle().apply { putString("book_type", bookType.value) }
        }
    }
}

/** A chapter's e-book is downloaded over mobile data only once the user agrees. */
class ChapterDownloadConfirmDialogFragment : DialogFragment() {
    /**
     * Each lambda runs only from its own button. Closing the dialog by back press or an outside
     * tap calls neither.
     */
    private var onConfirmLearn: () -> Unit = {}
    private var onCancelLearn: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.book_detail_download_confirm_message)
            .setPositiveButton(R.string.book_detail_download) { _, _ -> onConfirmLearn() }
            .setNegativeButton(R.string.book_detail_cancel) { _, _ -> onCancelLearn() }
            .create()

    companion object {
        fun newInstance(chapterId: String, onConfirmLearn: () -> Unit, onCancelLearn: () -> Unit) =
            ChapterDownloadConfirmDialogFragment().apply {
                arguments = Bundle().apply { putString("chapter_id", chapterId) }
                this.onConfirmLearn = onConfirmLearn
                this.onCancelLearn = onCancelLearn
            }
    }
}
