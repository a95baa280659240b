/*
 * Drives an onboarding book-search screen. It loads books recommended for the user's onboarding
 * choices, together with saved search history, into a search-top state. It runs keyword searches
 * into a result state, and it adds or removes favorites. Screen state lives in one Compose state
 * object that setUiState replaces whole, while the favorite list, the error flag and the loading
 * flag are separate StateFlows. Loads and searches check connectivity first, switch to Failed when
 * offline and to Loading otherwise, then do their work in viewModelScope.
 */
package link.mikan.mikanandroid.ui.onboarding.compose.search

import android.content.Context
import analytics.SearchResultEvents
import app.content.Book
import app.content.toBook
import app.homesearch.ContentUiState
import app.homesearch.EditorUiState
import app.util.ConnectivityHelper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.SubscriptionManager
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import search.model.SearchBooksRequest
import repository.FavoriteBookRepository
import repository.OfflineRepository
import repository.SearchHistoryRepository
import search.repository.SearchBooksRepository
import ui.onboard.OnboardSearchUiState
import link.mikan.mikanandroid.data.model.AppPreferences

class OnboardSearchViewModel(
    private val bookRepository: OfflineRepository,
    private val favoriteBookRepository: FavoriteBookRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val subscriptionRepository: SubscriptionManager,
    private val searchBooksRepository: SearchBooksRepository,
    private val context: Context
) : ViewModel() {

    private val _uiState = mutableStateOf(OnboardSearchUiState())
    /**
     * Reads the current snapshot, and every update is a copy of it. A copy taken after a
     * suspension therefore keeps changes made in the meantime, such as keyword edits.
     */
    val uiState: OnboardSearchUiState get() = _uiState.value

    private val _bookItems = MutableStateFlow<List<Book>>(emptyList())
    val bookItems: StateFlow<List<Book>> = _bookItems

    // Set when adding or removing a favorite fails; the screen shows a message and clears it.
    private val _errorEvents = MutableStateFlow(false)
    val errorEvents: StateFlow<Boolean> = _errorEvents

    fun clearError() {
        _errorEvents.value = false
    }

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Cache shared by loadBooks and loadSearchTop. An empty list, which is also what a failed
     * request leaves, makes loadSearchTop fetch again.
     */
    private var recommendBookItems: List<Book> = emptyList()


    // Recommended books for the purposes chosen at onboarding; empty when the request fails.
    private suspend fun getRecommendBookItems(): List<Book> {
        val purpose = AppPreferences.getInstance()
            .getInitialChoicePurpose(context)
        val purposeDetail = AppPreferences.getInstance()
            .getInitialChoicePurposeDetails(context)
        // The purpose name is passed as enteredText and the purpose detail name as offset.
        val response = bookRepository.searchQuestions(
            enteredText = purpose.name,
            offset = purposeDetail.name
        )

        return response.getOrNull() ?: emptyList()
    }

    private fun trackSearchResult(keyword: String, source: String, count: Int) {
        SearchResultEvents.trackSearchResult(keyword, source, count)
    }

    fun clearSearchKeyword() {
        setUiState(uiState.copy(searchKeyword = TextFieldValue()))
    }

    fun clearLoading() {
        _isLoading.value = false
    }

    fun setSearchKeyword(searchKeyword: TextFieldValue) {
        setUiState(uiState.copy(searchKeyword = searchKeyword))
    }

    fun setUiState(value: OnboardSearchUiState) {
        _uiState.value = value
    }

    fun loadBooks() {
        if (!ConnectivityHelper.isNetworkConnected(context)) {
            setUiState(uiState.copy(contentUiState = ContentUiState.Failed))
            return
        }
        setUiState(uiState.copy(contentUiState = ContentUiState.Loading))
        // Unlike loadSearchTop, this always refetches recommendations and always clears the
        // keyword. The async block is awaited at once, so history is read after the
        // recommendations rather than alongside them.
        viewModelScope.launch {
            recommendBookItems = getRecommendBookItems()
            setUiState(
                uiState.copy(
                    searchKeyword = TextFieldValue(),
                    contentUiState = ContentUiState.SearchTop(
                        recommendBookItems = recommendBookItems,
                        searchHistories = async {
                            searchHistoryRepository.getSearchHistories().map {
                                EditorUiState(TextFieldValue(it.searchWord))
                            }
                        }.await(),
                        subscriptionStatus = subscriptionRepository.getBillingStore(),
                        isResultLoading = false
                    )
                )
            )
        }
    }

    fun loadSearchTop(fromHistory: Boolean) {
        val state = uiState.contentUiState
        // Calls are ignored while a load is in progress, so a repeated trigger cannot start
        // overlapping fetches.
        if (state == ContentUiState.Loading) { return }
        viewModelScope.launch {
            // A cached list is reused without a request, and the state does not pass through
            // Loading in that case.
            if (recommendBookItems.isEmpty()) {
                setUiState(uiState.copy(contentUiState = ContentUiState.Loading))
                recommendBookItems = getRecommendBookItems()
            }
            val temp = uiState.copy(
                contentUiState = ContentUiState.SearchTop(
                    recommendBookItems = recommendBookItems,
                    searchHistories = async {
                        searchHistoryRepository.getSearchHistories().map {
                            EditorUiState(TextFieldValue(it.searchWord))
                        }
                    }.await(),
                    subscriptionStatus = subscriptionRepository.getBillingStore(),
                    isResultLoading = false
                ),
            )
            // Coming from history clears the keyword field; otherwise the text the user typed is
            // kept.
            setUiState(
                if (fromHistory) {
                    temp.copy(searchKeyword = TextFieldValue())
                } else {
                    temp
                }
            )
        }
    }

    fun searchBooks(fromHistory: Boolean = false) {
        if (!ConnectivityHelper.isNetworkConnected(context)) {
            setUiState(uiState.copy(contentUiState = ContentUiState.Failed))
            return
        }
        setUiState(uiState.copy(contentUiState = ContentUiState.Loading))
        // The keyword is captured before launching, so the search, the tracking event and the
        // history entry all use the same text.
        val previousKeyword = uiState.searchKeyword.text
        viewModelScope.launch {
            // A failed request yields null. That null ends up as a SearchResult with an empty list
            // and a tracked count of 0, not as Failed.
            val booksRecord = searchBooksRepository.searchBooks(SearchBooksRequest(previousKeyword)).getOrNull()
            // Null records are skipped, so the tracked count covers only the books that made it
            // into the list.
            val books = booksRecord?.books?.mapNotNull { bookRecord ->
                bookRecord?.toBook()
            }

            val trackingNow: String = if (fromHistory) {
                "history"
            } else {
                ""
            }

            // The keyword tracked is the one that was searched, even if the field was edited since.
            trackSearchResult(
                keyword = previousKeyword,
                source = trackingNow,
                count = books?.size ?: 0
            )

            setUiState(
                uiState.copy(
                    contentUiState = ContentUiState.SearchResult(
                        bookItems = books ?: emptyList(),
                        subscriptionStatus = subscriptionRepository.getBillingStore()
                    )
                )
            )
        }

        // This runs in its own coroutine, so the keyword is saved to history whether or not the
        // search succeeds, with no ordering against it.
        viewModelScope.launch {
            searchHistoryRepository.insertSearchHistory(previousKeyword)
        }
    }

    fun syncFavoriteStatus(book: Book, isFavorite: Boolean) {
        viewModelScope.launch {
            if (!isFavorite) {
                // On failure the error flag is raised and the list stays as it was. On success
                // remove drops only the first element equal to book, and the list is republished
                // even if no element matched.
                if (favoriteBookRepository.removeFavoriteBook(book.id).onFailure { _errorEvents.value = true }.isFailure) return@launch
                val updateList = _bookItems.value.toMutableList()
                updateList.remove(book)
                _bookItems.value = updateList
            } else {
                if (favoriteBookRepository.addFavoriteBook(book.id).onFailure { _errorEvents.value = true }.isFailure) return@launch
                val updateList = _bookItems.value.toMutableList()
                // add appends without checking whether the book is already present.
                updateList.add(book)
                _bookItems.value = updateList
            }
        }
        // This is set synchronously, before the launched add has finished, and only clearLoading
        // resets it; removals leave it unchanged.
        if (isFavorite) _isLoading.value = true
    }
}
