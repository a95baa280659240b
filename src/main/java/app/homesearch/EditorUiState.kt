package app.homesearch

import androidx.compose.ui.text.input.TextFieldValue

/** One search history row: the keyword as a field value. Written from its callers (ContentUiState, app/preview/TextInputField.kt, HomeBookListSearchViewModel). */
data class EditorUiState(val textFieldValue: TextFieldValue)
