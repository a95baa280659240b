/*
 * Represents the search screen's content as exactly one of five states; the two data-bearing
 * states hold book lists, search histories or results, and default to empty lists and a free
 * subscription status.
 */
package app.homesearch

import app.content.Book
import app.study.input.SubscriptionStatus

sealed class ContentUiState {
    data object Idle: ContentUiState()

    data object Loading: ContentUiState()

    data object Failed: ContentUiState()

    /**
     * isResultLoading is the only field here without a default, so each construction must set it.
     */
    data class SearchTop(
        val isResultLoading: Boolean,
        val recommendBookItems: List<Book> = emptyList(),
        val topBookItems: List<Book> = emptyList(),
        val searchHistories: List<EditorUiState> = emptyList(),
        val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,
    ): ContentUiState()

    data class SearchResult(
        val bookItems: List<Book> = emptyList(),
        val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,

    ): ContentUiState()
}
