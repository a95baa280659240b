/*
 * Holds everything the word-details screen renders: inline explanation HTML, candidate page URLs,
 * lookup state and word data.
 */
package link.prirovex.mikanandroid.ui.word_details

data class WordDetailsUiState(
    val explanationHtml: String? = null,
    val satsumaUrl: String? = null,
    val weblioUrl: String? = null,
    val errorType: WeblioLookupState = WeblioLookupState.NONE,
    val isOnline: Boolean = false,
    val uiData: WordDetailsUiData = WordDetailsUiData(),
)
