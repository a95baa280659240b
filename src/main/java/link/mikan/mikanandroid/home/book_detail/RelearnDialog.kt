/*
 * Builds a list dialog from the word counts passed in its arguments. A pick stores the chosen
 * relearn mode, then starts a study. The view model comes only through create, as a plain field,
 * so a dialog the system recreates has none and a pick then only stores the mode.
 */
package link.mikan.mikanandroid.home.book_detail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.repository.PurchaseRepository
import link.mikan.mikanandroid.utils.ProStatusChecker
import link.prirovex.mikanandroid.ui.learn.LearnActivity
import link.prirovex.mikanandroid.ui.test.TestActivity
import ll.AccountManager

/**
 * The book detail's relearn choice (written from BookDetailFragment): which of the studied words to learn again
 * (today's, perfect, certain, uncertain, not yet remembered: the drawer's relearn modes 4, 0, 1, 2, 3), with their
 * counts; a choice starts the study of the book's chapters in the settings' learn mode.
 */
class RelearnDialog : DialogFragment() {
    private var viewModel: BookDetailViewModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val summary = requireArguments().getSerializable(KEY_SUMMARY) as PurchaseRepository.WordUtils.RelearnSummary
        // Each pair is a relearn mode and its count. The list order is the order shown, while the
        // mode indexes the choice names, so mode 4 needs at least five names.
        val choices = listOf(
            4 to summary.todayLearnedCount, 0 to summary.perfectCount, 1 to summary.certainCount,
            2 to summary.uncertainCount, 3 to summary.unarchivedCount
        )
        val names = resources.getStringArray(R.array.book_detail_relearn_choices)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.book_detail_relearn_title)
            .setItems(choices.map { (mode, count) -> getString(R.string.book_detail_relearn_choice, names[mode], count) }.toTypedArray()) { _, which ->
                AccountManager.getInstance().setRelearnMode(choices[which].first)
                startRelearning()
            }
            .create()
    }

    private fun startRelearning() {
        val model = viewModel ?: return
        val bookId = model.outline.value?.bookCover?.book?.id ?: return
        // The book id comes from the loaded outline and the chapter ids from getWordList. Without
        // either of them nothing starts.
        val chapterIds = model.getWordList() ?: return
        // Only learn modes 3 and 2 open a screen, and any other mode starts nothing.
        when (ProStatusChecker.getLearnMode(requireContext())) {
            3 -> startActivity(LearnActivity.createIntent(requireContext(), bookId, chapterIds))
            2 -> startActivity(TestActivity.createIntent(requireContext(), null, bookId, chapterIds))
        }
    }

    companion object {
        private const val KEY_SUMMARY = "key_summary"

        fun create(summary: PurchaseRepository.WordUtils.RelearnSummary, viewModel: BookDetailViewModel) = RelearnDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_SUMMARY, summary) }
            this.viewModel = viewModel
        }
    }
}
