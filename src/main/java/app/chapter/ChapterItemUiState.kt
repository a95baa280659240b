package app.chapter

import app.content.GeneratedChapter
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 章を表すUIステート
 */
data class ChapterItemUiState(
    val id: String,
    val chapterName: String,
    val chapterNameTextFieldValue: TextFieldValue,
    val wordCount: Int,
    val itemMode: ItemMode,
    val isLoading: Boolean = false,
    val chapterEntity: GeneratedChapter? = null,
    val isDeletedChapter: Boolean = false,
    val orderNumber: Int,
)
