package link.prirovex.mikanandroid.ui.word_list

import link.mikan.mikanandroid.ui.word_details.BaseActivity

/**
 * Base of the word lists (written from WordListActivity and LegacyWordListActivity): its view models
 * come from the app's view-model component (the Hilt base's factory), and each list says what
 * selecting and deselecting all its words does.
 */
abstract class WordListBaseActivity : BaseActivity() {
    abstract fun selectAllWords()

    abstract fun deselectAllWords()
}
