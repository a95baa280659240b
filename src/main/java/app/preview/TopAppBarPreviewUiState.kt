/*
 * Keeps the top app bar preview's search keyword in Compose state, so readers of keyword recompose
 * on each change. It exposes callbacks that replace or clear the keyword, or log back and search
 * events.
 */
package app.preview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import app.util.Logger

internal data class TopAppBarPreviewUiState(
    private val defaultSearchKeyword: TextFieldValue = TextFieldValue(""),
    val isShowBackButton: Boolean = false,
) {
    /**
     * As a body property, keywordState is left out of equals, hashCode and copy. A copy therefore
     * starts again from defaultSearchKeyword.
     */
    private val keywordState: MutableState<TextFieldValue> = mutableStateOf(defaultSearchKeyword)

    val keyword: TextFieldValue
        get() = keywordState.value

    val onBack: () -> Unit = {
        onBackClick()
    }
    val onClear: () -> Unit = {
        clearKeyword()
    }
    val onSearch: () -> Unit = {
        logSearch()
    }
    val onKeywordChange: (TextFieldValue) -> Unit = {
        changeKeyword(it)
    }

    private fun onBackClick() {
        Logger.log("onClickBack")
    }

    private fun clearKeyword() {
        setKeyword(TextFieldValue(""))
    }

    private fun changeKeyword(newKeyword: TextFieldValue) {
        setKeyword(newKeyword)
    }

    private fun logSearch() {
        Logger.log("onSearch: searchKeyword=$keyword")
    }

    fun setKeyword(newKeyword: TextFieldValue) {
        keywordState.value = newKeyword
    }
}
