/*
 * Builds one speaking-result model from book content, book covers, per-chapter user-generated-word
 * checks and the stored remembered-word count, publishes it through LiveData, and later writes a
 * studied word and an updated study record back to the repositories. loadContent fills the
 * LiveData value that recordStudyData and isUserGeneratedLearnAvailable read, so those give their
 * fuller results only after it has published. recordStudyData reuses the cached content when
 * present and otherwise fetches it again.
 */
package link.prirovex.mikanandroid.ui.speaking

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.BookContentRepository
import repository.BookCoverRepository
import repository.StudiedBookRepository
import repository.UserGeneratedWordRepository
import repository.UserRepository
import com.google.firebase.Timestamp
import repository.StudyRecord
import billing.QuizListener as ReviewRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.BookCover
import timber.log.Timber
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import link.prirovex.mikanandroid.ui.test.checkUserGeneratedWord
import link.prirovex.mikanandroid.ui.test.isLegacy
import link.prirovex.mikanandroid.ui.test.notifyStudyRecorded
import java.util.Date

class SpeakingExamResultViewModel(
  private val context: Context,
  private val reviewRepository: ReviewRepository,
  private val userRepository: UserRepository,
  private val userGeneratedWordRepository: UserGeneratedWordRepository,
  private val bookContentRepository: BookContentRepository,
  private val bookCoverRepository: BookCoverRepository,
  private val studiedBookRepository: StudiedBookRepository
) : ViewModel() {

  companion object {}

  data class SpeakingResultModel(val bookContent: BookContent,
                                 val bookCover: List<BookCover>,
                                 val totalRememberWordCount: Int,
                                 val isUserGeneratedLearnAvailable: Boolean)

  /**
   * Passed as the second argument to updateBookContent and saveStudyRecord in recordStudyData.
   */
  var learnAvailable = false

  private val mutableResult = MutableLiveData<SpeakingResultModel>()
  val result: LiveData<SpeakingResultModel> = mutableResult

  /**
   * Content and covers load concurrently on IO; the per-chapter checks then run in parallel, and
   * only the finished model is published.
   */
  fun loadContent(bookId: String, chapterIds: List<String>) = viewModelScope.launch {
    val bookContent = async(Dispatchers.IO) {
      bookContentRepository.getBookContent(bookId, chapterIds)
    }
    val bookCovers = async(Dispatchers.IO) {
      bookCoverRepository.getBookCovers(null)
    }
    withContext(Dispatchers.Default) {
      // The book's legacy flag from the loaded content is handed to every chapter check.
      val learnAvailable = bookContent.await().bookCover.book.isLegacy

      val learnAvailableResults = (chapterIds.map { chapterId ->
        async {
          userGeneratedWordRepository.checkUserGeneratedWord(bookId, chapterId, learnAvailable)
        }
      }).awaitAll()

      // True only when no chapter check returned false; for results [true, false] it is false, and
      // an empty chapterIds list gives true.
      val isLearnAvailable = !learnAvailableResults.contains(false)

      val studyRecordResult = userRepository.getStudyRecord()
      // A failed or empty study-record read counts as 0 remembered words instead of stopping the
      // load.
      val totalRememberWordCount = studyRecordResult.getOrNull()?.rememberedWordCount ?: 0

      // LiveData values are assigned on Main; the covers are awaited here, so a slow cover load
      // delays publishing.
      withContext(Dispatchers.Main) {
        mutableResult.value = SpeakingResultModel(bookContent.await(), bookCovers.await(), totalRememberWordCount, isLearnAvailable)
      }
    }
  }

  fun recordStudyData(bookId: String, chapterIds: List<String>, word: HistoryItem) {
    viewModelScope.launch(Dispatchers.IO) {
      val currentResult = mutableResult.value
      val bookContent: BookContent? = currentResult?.bookContent
      withContext(Dispatchers.Default) {
        if (bookContent != null) {
          // A null result from applyLegacyWordsRecorded means nothing is written back.
          bookContent.applyLegacyWordsRecorded(listOf(word), bookContent.bookCover.book.isLegacy)?.let {
            bookContentRepository.updateBookContent(it, learnAvailable)
          }
        } else {
          val content = bookContentRepository.getBookContent(bookId, chapterIds)
          // The LiveData value is assigned on the Main dispatcher. If no result has been loaded
          // yet, currentResult is null and the value is set to null.
          withContext(Dispatchers.Main) { mutableResult.value = currentResult?.copy(bookContent = content) }
          content.applyLegacyWordsRecorded(listOf(word), content.bookCover.book.isLegacy)?.let {
            bookContentRepository.updateBookContent(it, learnAvailable)
          }
        }
      }

      // The count query starts alongside the study-record read but is awaited only when that read
      // succeeds.
      val countRememberedWordsDeferred = async { studiedBookRepository.getRememberedWordCount() }
      val studyRecordResult = userRepository.getStudyRecord()
      studyRecordResult.onSuccess { studyRecord ->
        userRepository.saveStudyRecord(
          studyRecord.copy(
            rememberedWordCount = countRememberedWordsDeferred.await(),
            studiedAt = Timestamp(Date())
          ), learnAvailable)
      }
      // A failed read is only logged; the notification below still runs.
      studyRecordResult.exceptionOrNull()?.let { Timber.d(it) }
      UserPreferences.getInstance().notifyStudyRecorded(context)
    }
  }

  fun isUserGeneratedLearnAvailable(): Boolean {
    val bookContent = mutableResult.value?.bookContent
    val isUserGeneratedLearnAvailable = mutableResult.value?.isUserGeneratedLearnAvailable ?: false
    // Gives the stored flag only when a result exists and its book is legacy; before loadContent
    // publishes, this returns false.
    return if (bookContent != null && bookContent.bookCover.book.isLegacy) {
      isUserGeneratedLearnAvailable
    } else {
      false
    }
  }
}
