/*
 * Loads a book's content together with the words of the chosen chapters, pairs each word with its
 * study record as a HistoryItem, and publishes the result through state. Reads fill state through
 * load, and update reads state.value, so update does nothing until a load has finished. The two
 * sort methods only reorder a given list. sortReversed is shared mutable state passed along with
 * every save.
 */
package link.prirovex.mikanandroid.ui.word_list

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.BookContentRepository
import repository.ChapterRepository
import repository.StudiedBookRepository
import repository.UserGeneratedWordRepository
import repository.UserRepository
import repository.WordRepository
import com.google.firebase.Timestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.domain.model.BookContent
import util.ErrorLogger
import util.StudyTypeResolver
import logging.LogRepository
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.domain.model.isMemorized
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import java.util.Date

class WordListViewModel(
    private val bookContentRepository: BookContentRepository,
    private val chapterRepository: ChapterRepository,
    private val userGeneratedWordRepository: UserGeneratedWordRepository,
    private val wordRepository: WordRepository,
    private val studiedBookRepository: StudiedBookRepository,
    private val userRepository: UserRepository,
    private val logRepository: LogRepository,
    private val context: Context
) : ViewModel() {
    companion object

    /**
     * Passed unchanged as the second argument to both updateBookContent and saveStudyRecord inside
     * update.
     */
    var sortReversed = false

    data class WordListModel(
        val bookContent: BookContent,
        val words: List<HistoryItem>,
    )

    private val mutableState = MutableLiveData<WordListModel>()
    val state: LiveData<WordListModel> = mutableState

    /**
     * A word with no matching studied record is treated as not memorized.
     */
    private fun Word.toItem(studiedWord: StudiedWord?, isUser: Boolean): HistoryItem =
        HistoryItem(this, StudyTypeResolver.getTestType(context), isUser).apply {
            isMemorized = studiedWord?.isMemorized ?: false
        }

    /**
     * Orders by ascending priority, then unmemorized before memorized (false sorts first), then
     * later chapters first, then higher score first; e.g. two items of equal priority in chapter 3
     * and chapter 5, both unmemorized, place chapter 5 first.
     */
    fun sortByStudyOrder(words: List<HistoryItem>): List<HistoryItem> {
        val studyOrderSort = compareBy<HistoryItem> { it.priority }
            .thenBy { it.isMemorized }
            .thenByDescending { it.chapterNo }
            .thenByDescending { it.score }

        return words.sortedWith(studyOrderSort)
    }

    /**
     * Highest priority first; ties are broken by lowest score first.
     */
    fun sortByPriority(words: List<HistoryItem>): List<HistoryItem> {
        val first = compareByDescending<HistoryItem> { it.priority }
            .thenBy { it.score }
        return words.sortedWith(first)
    }

    fun update(words: List<HistoryItem>) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // Nothing is saved if no state has been loaded yet, or if applyLegacyWordsRecorded
            // yields null.
            val current = state.value?.bookContent ?: return@withContext
            val updatedBookContent = current.applyLegacyWordsRecorded(
                words,
                current.bookCover.settings.isRecorded
            ) ?: return@withContext
            bookContentRepository.updateBookContent(updatedBookContent, sortReversed)

            // The remembered-word count is fetched concurrently and awaited only when the study
            // record was read successfully, so the saved record carries the current count and
            // time.
            val studiedCountAsync = async { studiedBookRepository.getRememberedWordCount() }
            userRepository.getStudyRecord()
                .onSuccess {
                    userRepository.saveStudyRecord(
                        it.copy(
                            rememberedWordCount = studiedCountAsync.await(),
                            updatedAt = Timestamp(Date())
                        ),
                        sortReversed
                    )
                }
                .onFailure { ErrorLogger.log(it) }
        }
    }

    fun load(bookId: String, chapterIds: List<String>) = viewModelScope.launch {
        // Book content loads in parallel with the chapter and word reads below and is awaited only
        // when the state is built.
        val bookContentAsync = async(Dispatchers.IO) {
            bookContentRepository.getBookContent(bookId, chapterIds)
        }
        val chapters = withContext(Dispatchers.Default) {
            chapterRepository.getChapters(bookId)
        }
        // all is true for an empty chapter list, so then the user-generated word source is chosen.
        val isUser = chapters.all { it.detail.isCompleted }
        val words = withContext(Dispatchers.Default) {
            chapterIds.map { chapterId ->
                val ws = if (isUser) {
                    userGeneratedWordRepository.getWords(bookId, chapterId)
                } else {
                    wordRepository.getWords(bookId, chapterId)
                }
                val studiedWords = wordRepository.getStudiedWords(bookId, chapterId)
                ws.map { word ->
                    val studiedWord = studiedWords.find { it.id == word.id }
                    word.toItem(studiedWord, isUser).apply { this.chapterId = chapterId; book = Book(id = bookId) }
                }
            }.flatten()
        }
        // Runs back on viewModelScope's main dispatcher, so setting value directly is allowed
        // here.
        mutableState.value = WordListModel(
            bookContent = bookContentAsync.await(),
            words = words
        )
    }

    fun sendViewReadyLog(dateStart: Long) = viewModelScope.launch {
        // Records the given start time under the "word_list" screen tag.
        logRepository.log(dateStart, "word_list")
    }
}
