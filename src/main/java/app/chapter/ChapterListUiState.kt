/*
 * Holds the whole chapter-list screen state in one immutable data class, which starts in Normal
 * mode, loading and error-free.
 */
package app.chapter

import app.content.GeneratedWord

/**
 * The delete target stays null and the import words stay empty until an action sets them.
 */
data class ChapterListUiState(

    val bookId: String = "",
    val screenMode: ScreenMode = ScreenMode.Normal,
    val chapterItems: List<ChapterItemUiState> = emptyList(),
    val isOnline: Boolean = false,

    val isLoading: Boolean = true,
    val errorState: ChapterErrorState = ChapterErrorState.NONE,

    val deleteTargetChapterItem: ChapterItemUiState? = null,
    val importTargetWords: List<GeneratedWord> = emptyList(),
    val importWordsSuccess: Boolean = false,
)
