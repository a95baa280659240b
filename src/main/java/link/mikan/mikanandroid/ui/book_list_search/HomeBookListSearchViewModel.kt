/*
 * Holds the book search screen state in Compose state, always replaced by copying the current
 * value through setState. loadSearchTop shows cached recommendations plus saved search history.
 * searchBooks checks connectivity, shows Loading, queries the search repository, logs the result
 * count and shows the books. Each search also stores its keyword in history in a separate
 * coroutine.
 */
package link.mikan.mikanandroid.ui.book_list_search

import android.content.Context
import analytics.SearchResultEvents
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.Book
import app.content.toBook
import app.homesearch.ContentUiState
import app.homesearch.EditorUiState
import app.homesearch.HomeBookListSearchUiState
import app.util.ConnectivityHelper
import billing.SubscriptionManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import repository.OfflineRepository
import repository.SearchHistoryRepository
import search.model.SearchBooksRequest
import search.repository.SearchBooksRepository

class HomeBookListSearchViewModel(
    private val bookRepository: OfflineRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val subscriptionRepository: SubscriptionManager,
    private val searchBooksRepository: SearchBooksRepository,
    private val context: Context,
) : ViewModel() {

    private val _state: MutableState<HomeBookListSearchUiState> =
        mutableStateOf(HomeBookListSearchUiState())
    val state: HomeBookListSearchUiState
        get() = _state.value

    fun setState(value: HomeBookListSearchUiState) {
        _state.value = value
    }

    /**
     * Resets only the text field and leaves the shown content as it is.
     */
    fun clearSearchKeyword() {
        setState(
            state.copy(
                searchKeyword = TextFieldValue()
            )
        )
    }

    /**
     * Cache filled on the first loadSearchTop. It is refetched only while empty, so an empty
     * lookup is tried again on the next call.
     */
    private var recommendBookItems: List<Book> = listOf()

    /**
     * Looks up books by the stored initial purpose text and its detail option name. A lookup
     * holding no value gives an empty list instead of an error.
     */
    private suspend fun getRecommendBookItems(): List<Book> {
        val initialChoicePurpose =
            AppPreferences.instance.getInitialChoicePurpose(context)
        val selectOptionInformation =
            AppPreferences.instance.getInitialChoicePurposeDetails(
                context
            )
        val recommendBookItems = bookRepository.searchQuestions(
            initialChoicePurpose.text,
            selectOptionInformation.name
        )
        return recommendBookItems.getOrNull() ?: listOf()
    }

    private fun sendSearchLog(
        action: String,
        keyword: String,
        results: Int,
    ) {
        SearchResultEvents.trackSearchResult(action, keyword, results)
    }

    fun loadSearchTop(
        isClearKeyword: Boolean,
    ) {
        // A call made while any Loading state is shown does nothing. This includes the Loading set
        // by searchBooks.
        if (state.contentUiState == ContentUiState.Loading) {
            return
        }
        viewModelScope.launch {
            // Loading is shown only when recommendations must be fetched. With a filled cache, the
            // top view appears as soon as history is read.
            if (recommendBookItems.isEmpty()) {
                setState(
                    state.copy(
                        contentUiState = ContentUiState.Loading
                    )
                )
                recommendBookItems = getRecommendBookItems()
            }
            val defSearchHistories: Deferred<List<EditorUiState>> = async {
                searchHistoryRepository.getSearchHistories()
                    .map {
                        // Each saved word becomes an editor field holding just that text, e.g.
                        // "math" gives a field reading "math".
                        EditorUiState(TextFieldValue(text = it.searchWord))
                    }
            }
            setState(
                state.copy(
                    contentUiState = ContentUiState.SearchTop(
                        isResultLoading = false,
                        recommendBookItems = recommendBookItems,
                        searchHistories = defSearchHistories.await(),
                        subscriptionStatus = subscriptionRepository.getBillingStore(),
                    )
                ).let {
                    // The keyword is cleared in the same setState as the content change, so both
                    // appear together.
                    if (isClearKeyword) {
                        it.copy(searchKeyword = TextFieldValue())
                    } else {
                        it
                    }
                }
            )
        }
    }

    /**
     * isHistory changes only the logged action name, "history" or an empty string.
     */
    fun searchBooks(
        isHistory: Boolean = false
    ) {
        // With no connection, the screen shows Failed, and no search or history entry is made.
        if (!ConnectivityHelper.isConnected(context)) {
            setState(
                state.copy(
                    contentUiState = ContentUiState.Failed
                )
            )
            return
        }
        setState(
            state.copy(
                contentUiState = ContentUiState.Loading
            )
        )
        // The keyword is read once before launching, so the search, the log and the history entry
        // all use the same text even if the field changes meanwhile.
        val searchKeyword = state.searchKeyword.text

        viewModelScope.launch {
            val searchResult = searchBooksRepository.searchBooks(
                SearchBooksRequest(
                    keyword = searchKeyword
                )
            )
            // Null records are dropped. A request with no value gives null, which is shown as an
            // empty list and logged with count 0.
            val resultBooks = searchResult.getOrNull()?.books?.mapNotNull { record ->
                record?.toBook()
            }
            sendSearchLog(
                isHistory.let {
                    if (isHistory) "history" else ""
                },
                searchKeyword,
                resultBooks?.size ?: 0
            )
            setState(
                state.copy(
                    contentUiState = ContentUiState.SearchResult(
                        bookItems = resultBooks ?: listOf(),
                        subscriptionStatus = subscriptionRepository.getBillingStore(),
                    )
                )
            )
        }
        // Runs in its own coroutine, so saving history does not wait for the search. Nothing here
        // skips an empty keyword.
        viewModelScope.launch {
            searchHistoryRepository.insertSearchHistory(searchKeyword)
        }
    }

    fun updateSearchKeyword(searchKeyword: TextFieldValue) {
        setState(
            state.copy(
                searchKeyword = searchKeyword
            )
        )
    }
}
