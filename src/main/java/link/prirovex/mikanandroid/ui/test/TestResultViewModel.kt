/*
 * Loads a book's content and its covers in parallel, checks whether user-generated words exist for
 * every chosen chapter, reads the user's study record, and publishes the combined TestResultModel
 * through LiveData. The query helpers read that published model, so they return false or 0 until
 * init has finished. recordStudyData marks one word in the content, saves it, then refreshes the
 * study record's remembered-word count and study time. The public learnAvailable flag is passed to
 * every save call.
 */
package link.prirovex.mikanandroid.ui.test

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
import billing.QuizListener as ReviewRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.BookCover
import app.util.Logger
import java.util.Date
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences

class TestResultViewModel(
    private val context: Context,
    private val reviewRepository: ReviewRepository,
    private val userRepository: UserRepository,
    private val userGeneratedWordRepository: UserGeneratedWordRepository,
    private val bookContentRepository: BookContentRepository,
    private val bookCoverRepository: BookCoverRepository,
    private val studiedBookRepository: StudiedBookRepository
) : ViewModel() {

    /**
     * Set on the main thread in prepareTestResult, but posted from a background thread in
     * recordStudyData.
     */
    private val mutableResult = MutableLiveData<TestResultModel>()
    val result: LiveData<TestResultModel> = mutableResult


    /**
     * Delegates straight to reviewRepository and uses the context argument, not the constructor's
     * context.
     */
    fun canReview(
        context: Context,
        direction: Int,
        itemNumber: Int,
        isUserGeneratedTest: Boolean
    ) = reviewRepository.shouldShowRatingPrompt(
        context,
        direction,
        itemNumber,
        isUserGeneratedTest
    )

    /**
     * Never set inside this class; it is passed unchanged to updateBookContent and
     * saveStudyRecord, so callers must set it before recording.
     */
    var learnAvailable = false

    /**
     * Both conditions must hold; a missing model gives false.
     */
    fun isUserGeneratedLearnAvailable(): Boolean {
        val model = result.value
        val isLegacyBook = model?.bookContent?.bookCover?.book?.isLegacy ?: false
        val isLearnAvailable = model?.isUserGeneratedLearnAvailable ?: false
        return isLegacyBook && isLearnAvailable
    }

    /**
     * Gives 0 before init completes and also when the study record could not be read.
     */
    fun getTotalRememberWordCount(): Int {
        return mutableResult.value?.totalRememberWordCount ?: 0
    }

    /**
     * Both loads start on IO before anything is awaited, so they run concurrently; the returned
     * Job completes once the model is published.
     */
    fun init(bookId: String, chapterIds: List<String>) = viewModelScope.launch {
        val bookContent = async(Dispatchers.IO) { bookContentRepository.getBookContent(bookId, chapterIds) }
        val bookCover = async(Dispatchers.IO) { bookCoverRepository.getBookCovers(null) }
        withContext(Dispatchers.Default) {
            prepareTestResult(bookId, chapterIds, bookContent, bookCover)
        }
    }

    private suspend fun prepareTestResult(
        bookId: String,
        chapterIds: List<String>,
        bookContent: Deferred<BookContent>,
        bookCover: Deferred<List<BookCover>>
    ) {
        // Content is awaited first because the legacy flag is needed for the chapter checks, while
        // the cover load keeps running.
        val isLegacyBook = bookContent.await().bookCover.book.isLegacy

        suspend fun checkAlreadyCreated(): Boolean {
            val checks = coroutineScope {
                chapterIds.map {
                    async { userGeneratedWordRepository.checkUserGeneratedWord(bookId, it, isLegacyBook) }
                }.awaitAll()
            }
            // True only when no chapter check returned false; for example, [true, false, true]
            // gives false, and an empty chapter list gives true.
            return !checks.contains(false)
        }
        val isUserGeneratedLearnAvailable = checkAlreadyCreated()

        val user = userRepository.getStudyRecord()
        if (user.isSuccess) {
            val studyRecord = user.getOrThrow()
            // LiveData.value may only be assigned on the main thread.
            withContext(Dispatchers.Main) {
                mutableResult.value = TestResultModel(
                    bookContent.await(),
                    bookCover.await(),
                    studyRecord.rememberedWordCount,
                    isUserGeneratedLearnAvailable
                )
            }
        } else {
            // When the record read fails, the model uses 0 remembered words and the error is not
            // logged here.
            withContext(Dispatchers.Main) {
                mutableResult.value = TestResultModel(
                    bookContent.await(),
                    bookCover.await(),
                    0,
                    isUserGeneratedLearnAvailable
                )
            }
        }
    }

    fun isSingleBookCover(): Boolean {
        // A null model counts as not single.
        val ecResult = result.value ?: return false
        // True when at most one cover has been studied, including zero covers.
        return ecResult.bookCover.count { it.studiedBook.studiedAt != null } <= 1
    }

    /**
     * A data class, so recordStudyData can copy it with only the content replaced.
     */
    data class TestResultModel(
        val bookContent: BookContent,
        val bookCover: List<BookCover>,
        val totalRememberWordCount: Int,
        val isUserGeneratedLearnAvailable: Boolean
    )


    fun recordStudyData(bookId: String, chapterIds: List<String>, word: HistoryItem) {
        viewModelScope.launch(Dispatchers.IO) {
            // Read once, so later updates to the model during this call are not seen.
            val currentTestResult = mutableResult.value
            withContext(Dispatchers.Default) {
                // BookContentを更新
                // 暗記情報が記録されたBookContentが返されるので、それを保存する
                val bookContent = currentTestResult?.bookContent
                if (bookContent != null) {
                    // When marking returns null, nothing is saved.
                    bookContent.applyLegacyWordsMarked(listOf(word), false)?.let {
                        bookContentRepository.updateBookContent(it, learnAvailable)
                    }
                } else {
                    // With no loaded model, the content is fetched again.
                    val newBookContent = bookContentRepository.getBookContent(bookId, chapterIds)

                    // This posts the LiveData value to the main thread; the result
                    // stays null if no model existed before, since copy is called on a null-safe
                    // receiver.
                    mutableResult.postValue(currentTestResult?.copy(
                        bookContent = newBookContent
                    ))
                    newBookContent.applyLegacyWordsMarked(listOf(word), false)?.let {
                        bookContentRepository.updateBookContent(it, learnAvailable)
                    }
                }
            }


            // Starts in parallel with the study-record read but is awaited only when that read
            // succeeds.
            val totalRememberedWordCount = async { studiedBookRepository.getRememberedWordCount() }

            // ユーザーデータ更新
            val user = userRepository.getStudyRecord()
            if (user.isSuccess) {
                // Other record fields are kept; only the count and the study time (now) change.
                val studyRecord = user.getOrThrow().copy(
                    rememberedWordCount = totalRememberedWordCount.await(),
                    studiedAt = Timestamp(Date())
                )
                userRepository.saveStudyRecord(studyRecord, learnAvailable)
            }

            // Logs the failure; a successful read logs nothing.
            user.exceptionOrNull()?.let { Logger.d(it) }

            // Runs whether or not the study record was saved.
            UserPreferences.getInstance().notifyStudyRecorded(context)
        }
    }

    companion object
}
