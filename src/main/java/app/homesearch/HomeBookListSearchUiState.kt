/*
 * Pairs the search screen's content state with the editable keyword, starting idle with an empty
 * text field.
 */
package app.homesearch

import androidx.compose.ui.text.input.TextFieldValue

data class HomeBookListSearchUiState(
    val contentUiState: ContentUiState = ContentUiState.Idle,
    val searchKeyword: TextFieldValue = TextFieldValue()
)
