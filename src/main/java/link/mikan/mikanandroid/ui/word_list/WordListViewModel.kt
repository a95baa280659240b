package link.mikan.mikanandroid.ui.word_list

import link.mikan.mikanandroid.data.model.ScoreDetail

/** The legacy word list's orders (written from LegacyWordListActivity): its archived (checked) words first, or last; otherwise as listed. */
class WordListViewModel {
    fun sortArchivedFirst(words: List<ScoreDetail>): List<ScoreDetail> = words.sortedByDescending { it.isArchived }

    fun sortUnarchivedFirst(words: List<ScoreDetail>): List<ScoreDetail> = words.sortedBy { it.isArchived }
}
