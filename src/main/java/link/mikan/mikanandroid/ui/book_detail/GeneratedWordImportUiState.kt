/*
 * Immutable state for importing generated chapters: defaults are an empty book id and list, index
 * 0, and both action states idle.
 */
package link.mikan.mikanandroid.ui.book_detail

import app.content.GeneratedChapter

data class GeneratedWordImportUiState(
    val bookId: String = "",
    val chapters: List<GeneratedChapter> = listOf(),
    val selectedChapterIndex: Int = 0,
    val importActionState: ImportActionState = ImportActionState.ImportIdleState,
    val addNewChapterActionState: AddChapterActionState = AddChapterActionState.AddChapterIdleState,
)
