package app.book.ui

import androidx.compose.foundation.lazy.LazyListState
import app.book.mapper.GetBookDetailInfoEntity

/** Scrolls the word tab list to the last chapter or to the selected one. */
internal suspend fun scrollWordTab(
    isLastSelected: Boolean,
    detailsState: LazyListState,
    chapters: List<GetBookDetailInfoEntity.Chapter>,
    selectedChapterIndex: Int,
) {
    // When isLastSelected is set the selected index is ignored; an empty chapters list gives
    // lastIndex -1.
    if (isLastSelected) {
        detailsState.animateScrollToItem(index = chapters.lastIndex)
    } else {
        detailsState.animateScrollToItem(index = selectedChapterIndex)
    }
}
