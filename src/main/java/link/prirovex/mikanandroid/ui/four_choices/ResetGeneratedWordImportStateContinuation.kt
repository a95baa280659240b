/*
 * Returns the generated-word import UI state to idle by replacing the view model's whole state
 * value with a copied one. With resetAll false only the import action state changes; with it true
 * the chapter selection, word selection mode, selected count and every word's check mark are
 * cleared too.
 */
package link.prirovex.mikanandroid.ui.four_choices

import link.prirovex.mikanandroid.ui.book_detail.ImportActionState

internal class ResetGeneratedWordImportStateContinuation(
    private val resetAll: Boolean,
    private val viewModel: FourChoicesResultViewModel,
) {
    suspend operator fun invoke() {
        // The early return leaves the chapter index, selection mode and word checks untouched.
        if (!resetAll) {
            viewModel.uiStateHolder.value = viewModel.uiState.value.copy(
                generatedWordImportUiState = viewModel.uiState.value.generatedWordImportUiState.copy(
                    importActionState = ImportActionState.ImportIdleState,
                ),
            )
            return
        }

        viewModel.uiStateHolder.value = viewModel.uiState.value.copy(
            generatedWordImportUiState = viewModel.uiState.value.generatedWordImportUiState.copy(
                selectedChapterIndex = 0,
                importActionState = ImportActionState.ImportIdleState,
            ),
            isWordSelectionMode = false,
            selectedWordCount = 0,
            questionResultUiState = viewModel.uiStateHolder.value.questionResultUiState.copy(
                wordListItems = viewModel.uiState.value.questionResultUiState.wordListItems.map {
                    it.copy(
                        isChecked = false,
                    )
                },
            ),
        )
    }
}
