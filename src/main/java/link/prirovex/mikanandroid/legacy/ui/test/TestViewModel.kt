/*
 * Loads what a test screen needs for a book: its content for the given chapters and the book's
 * chapters, combined into one TestModel published through result. Both load and sendViewReadyLog
 * run in viewModelScope, so their work is cancelled when the ViewModel is cleared.
 * sendViewReadyLog records the last page number under the tag test.
 */
package link.prirovex.mikanandroid.legacy.ui.test

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import chapter.ProgressStore
import log.LogRepository
import repository.BookContentRepository

class TestViewModel(private val bookContentRepository: BookContentRepository,
                    private val chapterRepository: ProgressStore,
                    private val logRepository: LogRepository) : ViewModel() {

    companion object

    class TestModel(val bookContent: BookContent, val legacyCategoryIds: List<Int>, val isUserGenerated: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TestModel) return false
            if (bookContent != other.bookContent) return false
            if (legacyCategoryIds != other.legacyCategoryIds) return false
            if (isUserGenerated != other.isUserGenerated) return false
            return true
        }

        /**
         * Combines the same three fields that equals compares, so equal models always get equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = bookContent.hashCode()
            result = 31 * result + legacyCategoryIds.hashCode()
            result = 31 * result + (if (isUserGenerated) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TestModel(bookContent=$bookContent, legacyCategoryIds=$legacyCategoryIds, isUserGenerated=$isUserGenerated)"
        }
    }

    private var mutableResult = MutableLiveData<TestModel>()
    val result: LiveData<TestModel> = mutableResult

    fun load(bookId: String, chapterIds: List<String>) = viewModelScope.launch {
        // Started with async so the content fetch runs alongside the chapter fetch below instead
        // of after it.
        val bookContent = async { bookContentRepository.fetch(bookId, chapterIds) }
        val chapters = withContext(Dispatchers.IO) { chapterRepository.fetchChapters(bookId) }
        // Assigned after withContext has returned to the launching dispatcher, which for
        // viewModelScope is the main thread that setValue requires; if either fetch throws, no
        // value is set.
        mutableResult.value = TestModel(
                bookContent = bookContent.await(),
                legacyCategoryIds = chapters.map { it.book.legacyCategoryId }.toSet().toList(),
                isUserGenerated = chapters.all { it.book.isUserGenerated }
        )
    }

    fun sendViewReadyLog(lastPageNumber: Long) = viewModelScope.launch {
        logRepository.record(lastPageNumber, "test")
    }
}
