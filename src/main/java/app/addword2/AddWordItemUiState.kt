/*
 * Immutable state for one row of the add-word list. It keeps English and Japanese text both as
 * plain strings and as TextFieldValue, plus a part-of-speech choice, focus and an optional
 * GeneratedWord.
 */
package app.addword2

import app.content.GeneratedWord
import app.content.PartOfSpeech
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Only index and selectedPartOfSpeech have no default, so callers must supply them.
 */
data class AddWordItemUiState (
    val id: String = "",
    val index: Int,
    val englishText: String = "",
    val japaneseText: String = "",
    val englishTextTextFieldValue: TextFieldValue = TextFieldValue(""),
    val japaneseTextTextFieldValue: TextFieldValue = TextFieldValue(""),
    val selectedPartOfSpeech: PartOfSpeech,
    val selectedPartsOfSpeechKey: String = "",
    val isFocused: Boolean = false,
    val wordEntity: GeneratedWord? = null
)
