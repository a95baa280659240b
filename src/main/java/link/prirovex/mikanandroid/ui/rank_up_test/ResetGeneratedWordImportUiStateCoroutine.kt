/*
 * Resets the My Words import state on the result view model. Each branch builds a new snapshot
 * from uiStateFlow's current value and writes it to mutableUiState.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import link.mikan.mikanandroid.ui.book_detail.ImportActionState

// keepWordList が false の場合は単語の選択状態も初期化する。
internal fun RankUpTestResultViewModel.resetGeneratedWordImportUiStateCoroutine(keepWordList: Boolean) {
    // Keeping the list only returns the import action to idle. Checked words, counts and the
    // chosen chapter stay as they were.
    if (keepWordList) {
        val importState = uiStateFlow.value.generatedWordImportUiState
            .copy(importActionState = ImportActionState.ImportIdleState)
        mutableUiState.value = uiStateFlow.value
            .copy(generatedWordImportUiState = importState)
    } else {
        // A full reset also returns to the first chapter, index 0.
        val importState = uiStateFlow.value.generatedWordImportUiState
            .copy(
                selectedChapterIndex = 0,
                importActionState = ImportActionState.ImportIdleState,
            )
        // Every item is unchecked and then written back as the evaluation state's wordListItems.
        val newItems = uiStateFlow.value.evaluationResultUiState.orderedItems
            .map { it.copy(isCheckedOnMyWords = false) }
        val evaluationResultUiState = mutableUiState.value.evaluationResultUiState
            .copy(wordListItems = newItems)
        // The select-all flag and the count are cleared in the same write as the items, so the
        // totals match the unchecked list.
        mutableUiState.value = uiStateFlow.value.copy(
            generatedWordImportUiState = importState,
            isAllWordSelected = false,
            selectedWordCount = 0,
            evaluationResultUiState = evaluationResultUiState
        )
    }
}
