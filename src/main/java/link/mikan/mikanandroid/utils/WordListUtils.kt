package link.mikan.mikanandroid.utils

import link.mikan.mikanandroid.data.local.WordCategory

/** The word list being learned (written from the drawer's category tags: changeWordList): the category it is taken from. */
object WordListUtils {
    @JvmStatic
    var currentCategory: WordCategory? = null
        private set

    @JvmStatic
    fun changeWordList(category: WordCategory) {
        currentCategory = category
    }
}
