/*
 * Holds the cards of a home book cover carousel and its impression-logging key.
 */
package app.home

data class HomeBookCoverCardCarouselUiState(
    val cardUiStates: List<HomeBookCoverCardUiState>,
    val logImpressionKey: String,
)
