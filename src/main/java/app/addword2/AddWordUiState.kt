/*
 * Whole-screen state: the word rows, online and loading flags, an AddWordState error, and
 * delete-dialog visibility.
 */
package app.addword2

data class AddWordUiState(
    val wordItems: List<AddWordItemUiState> = listOf(),
    val isOnline: Boolean = false,
    val isLoading: Boolean = false,
    val errorState: AddWordState = AddWordState.None,
    val showConfirmDeleteDialog: Boolean = false
)
