/*
 * Loads what the learn screen needs for one book and publishes it as a single LearnModel through
 * state. load starts the book-content fetch asynchronously and meanwhile reads chapter progress on
 * the default dispatcher. It derives the category data from that progress, then awaits the content
 * before posting the model.
 */
package link.prirovex.mikanandroid.legacy.ui.learn

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bookcontent.BookContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import logging.LogRepository
import store.ProgressStore

class LearnViewModel(
    private val bookContentRepository: BookContentRepository,
    private val chapterRepository: ProgressStore,
    private val logRepository: LogRepository
)
    : ViewModel() {

    private val mutableState: MutableLiveData<LearnModel> = MutableLiveData()

    companion object
    /**
     * Exposes the very same MutableLiveData instance as mutableState.
     */
    val state: MutableLiveData<LearnModel> = mutableState

    fun load(bookId: String, chapterIds: List<String>) = viewModelScope.launch {
        val bookContentDeferred = async {
            bookContentRepository.getBookContent(bookId, chapterIds)
        }

        val progressSummaries =
            withContext(Dispatchers.Default) { chapterRepository.getChapters(bookId) }

        // Keeps distinct IDs in first-seen order; for example, categories 3, 5, 3 give [3, 5].
        val legacyCategoryIds = progressSummaries.map {
            it.category.legacyCategoryId
        }.toSet().toList()

        // all returns true for an empty list, so a book with no progress summaries counts as user
        // generated.
        val isUserGenerated = progressSummaries.all {
            it.category.isUserGenerated
        }

        val bookContent = bookContentDeferred.await()
        // postValue hands the model to observers later on the main thread, not synchronously.
        mutableState.postValue(LearnModel(
            bookContent = bookContent,
            legacyCategoryIds = legacyCategoryIds,
            isUserGenerated = isUserGenerated
        ))
    }

    fun sendViewReadyLog(duration: Long) = viewModelScope.launch {
        logRepository.sendViewReadyLog(duration, "learn")
    }

    data class LearnModel(
        val bookContent: BookContent,
        val legacyCategoryIds: List<Int>,
        val isUserGenerated: Boolean
    )
}
