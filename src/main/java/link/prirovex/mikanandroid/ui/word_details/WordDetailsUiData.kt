/*
 * Holds the identifiers, word and Weblio display preference that the word-details screen reads.
 */
package link.prirovex.mikanandroid.ui.word_details

data class WordDetailsUiData(
    val bookId: String? = null,
    val chapterId: String? = null,
    val wordId: String? = null,
    val isUserGenerated: Boolean = false,
    val shouldShowWeblio: Boolean = false,
    val word: String = "",
)
