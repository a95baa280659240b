package navigation

import android.app.Activity
import link.mikan.mikanandroid.ui.word_details.WordDetailsActivity
import link.prirovex.mikanandroid.legacy.HistoryItem

/** Opens a listed word's details (written from the word list, which hands it the word and its order). */
class WordNavigator private constructor() {
    /** Starts the word details screen with the extras it reads; the list's order is the list's own. */
    fun openWordDetail(activity: Activity, word: HistoryItem, sortReversed: Boolean) {
        val intent = android.content.Intent(activity, WordDetailsActivity::class.java)
            .putExtra(WordDetailsActivity.KEY_BOOK_ID, word.book?.id)
            .putExtra(WordDetailsActivity.KEY_CHAPTER_ID, word.chapterId)
            .putExtra(WordDetailsActivity.KEY_WORD_ID, word.wordId)
            .putExtra(WordDetailsActivity.KEY_IS_USER_GENERATED, word.isUserGenerated)
            .putExtra(WordDetailsActivity.KEY_WORD, word.spelling)
        activity.startActivityForResult(intent, 10)
    }

    companion object {
        private val navigator = WordNavigator()

        @JvmStatic
        fun instance(): WordNavigator = navigator
    }
}
