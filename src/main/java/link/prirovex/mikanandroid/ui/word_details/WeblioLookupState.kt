/*
 * Enumerates three lookup states, WEBLIO, ERROR and NONE, with no data attached.
 */
package link.prirovex.mikanandroid.ui.word_details

enum class WeblioLookupState {
    WEBLIO, ERROR, NONE
}
