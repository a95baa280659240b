/*
 * Holds one book cover card's display data, plus the row, column, section and first-time values
 * used to build analytics events for it. The lazy detailState turns those fields into an
 * impression event. toCardState builds a new tag-click event on each call from the same fields,
 * plus the caller's tag name and studied flag.
 */
package app.home

import app.analytics.events.BookImpressionEvent
import app.analytics.events.BookListTagClick

data class HomeBookCoverCardUiState(
    val bookCoverImage: ImageSource? = null,
    val bookLabel: PlanType? = null,
    val bookId: String = "",
    //책 이름
    val bookName: String = "",
    // 사용자 생성북 판단
    val isUserGenerated: Boolean = false,
    val isWordBook: Boolean,
    val isFavorite: Boolean = false,

    val logImpressionKey: Any = "",
    val logColumnIndex: Int = -1,
    val logRowIndex: Int = -1,
    val logIsFirstTime: Boolean = false,
    val logSectionName: String = "",
) {
    /**
     * Built on first access and then cached for this instance, so a copy() makes a new instance
     * that builds its own event.
     */
    val detailState by lazy {
        createDetailState()
    }

    fun toCardState(
        tagName: String,
        hasStudiedOneOrMoreWords: Boolean
    ): BookListTagClick {
        return createCardState(
            tagName = tagName,
            hasStudiedOneOrMoreWords = hasStudiedOneOrMoreWords
        )
    }

    private fun createCardState(
        tagName: String,
        hasStudiedOneOrMoreWords: Boolean
    ) = BookListTagClick(
        bookId = bookId,
        bookName = bookName,
        column = logColumnIndex,
        row = logRowIndex,
        sectionName = logSectionName,
        isFirstTime = logIsFirstTime,
        tagName = tagName,
        hasStudiedOneOrMoreWords = hasStudiedOneOrMoreWords
    )

    private fun createDetailState(): BookImpressionEvent {
        return BookImpressionEvent(
            bookId = bookId,
            bookName = bookName,
            column = logColumnIndex,
            row = logRowIndex,
            sectionName = logSectionName,
            isFirstTime = logIsFirstTime,
            impressionKey = logImpressionKey,
        )
    }
}
