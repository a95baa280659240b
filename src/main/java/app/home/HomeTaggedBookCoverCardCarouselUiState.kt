/*
 * One carousel row of book cards shown under a single tag name.
 */
package app.home

data class HomeTaggedBookCoverCardCarouselUiState(
    val tagName: String, // 책 태그 이름
    val cardUiStates: List<HomeBookCoverCardUiState>,
    val logImpressionKey: String,
)
