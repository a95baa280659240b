/*
 * Immutable screen state pairing a ContentUiState, starting at Idle, with an editable search
 * keyword.
 */
package ui.onboard

import androidx.compose.ui.text.input.TextFieldValue
import app.homesearch.ContentUiState

data class OnboardSearchUiState(
    val contentUiState: ContentUiState = ContentUiState.Idle,
    val searchKeyword: TextFieldValue = TextFieldValue()
)
