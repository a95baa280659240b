/*
 * Closed set of add-word outcomes and errors. Four variants carry the affected row; the rest are
 * singletons.
 */
package app.addword2

sealed class AddWordState {
    data object None: AddWordState()
    data object LoadWords: AddWordState()
    /**
     * These are plain classes rather than data classes, so equality is by identity: two ItemAdded
     * with equal rows are not equal.
     */
    class ItemAdded(val itemUiState: AddWordItemUiState): AddWordState()
    class ItemEdited(val itemUiState: AddWordItemUiState): AddWordState()
    class ItemDeleted(val itemUiState: AddWordItemUiState): AddWordState()
    class ItemUpdated(val itemUiState: AddWordItemUiState): AddWordState()
    data object ChapterNotFound: AddWordState()
    data object WordLimitExceeded: AddWordState()
    data object EnglishTextLengthLimitExceeded: AddWordState()
    data object JapaneseTextLengthLimitExceeded: AddWordState()

}
