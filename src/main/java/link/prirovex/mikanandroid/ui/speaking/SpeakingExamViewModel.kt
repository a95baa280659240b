/*
 * Drives a speaking exam screen. `init` loads a book's chapters, flattens and filters their words
 * by the user's mode preference, wraps each word as a history item and publishes the bundle
 * through `result`. After the exam, `update` writes back the book content.
 * `updateStudyStreakAndStudyRecord` folds the session's time and word count into the user's
 * cumulative study record and into today's daily record. The `testStarted` flag is read at each of
 * these writes, so it should be set before they run.
 */
package link.prirovex.mikanandroid.ui.speaking

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import link.prirovex.mikanandroid.ui.test.category
import repository.StudyRecord
import repository.UserWithDailyStudyRecordRepositoryImpl
import repository.BookContentRepository
import repository.DailyStudyRecordRepository
import repository.StudiedBookRepository
import repository.UserRepository
import util.ErrorLogger
import util.StudyTypeResolver
import java.util.Date

class SpeakingExamViewModel(
    private val bookContentRepository: BookContentRepository,
    private val userRepository: UserRepository,
    private val studiedBookRepository: StudiedBookRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val context: Context
) : ViewModel() {
    /**
     * Forwarded as the last argument of every repository write in this class; it stays false until
     * `setTestStarted` changes it.
     */
    private var testStarted = false

    fun isTestStarted() = testStarted

    fun setTestStarted(started: Boolean) {
        testStarted = started
    }

    private var mutableResult = MutableLiveData<SpeakingTestModel>()
    /**
     * This is the same object as `mutableResult`, so observers receive the model that `init`
     * assigns.
     */
    val result: MutableLiveData<SpeakingTestModel> = mutableResult

    /**
     * Built by pairing two string arrays by index. `zip` stops at the shorter array, so surplus
     * keys or values are dropped, and a repeated key keeps its last value.
     */
    val abbreviations: Map<String, String> = context
        .resources.getStringArray(R.array.abbreviation_keys)
        .zip(context.resources.getStringArray(R.array.abbreviation_values))
        .toMap()

    /**
     * Uses the same index pairing as `abbreviations`, with the same handling of unequal lengths
     * and repeated keys.
     */
    val romanNumbers: Map<String, String> = context
        .resources.getStringArray(R.array.roman_number_keys)
        .zip(context.resources.getStringArray(R.array.roman_number_values))
        .toMap()

    // 学習の進捗を更新する
    private fun addProgress(
        studyTimeMillis: Long,
        wordCount: Int,
        streak: Int,
        record: DailyStudyRecord
    ): DailyStudyRecord {
        // Keeps `id`, `date` and `createdAt`, replaces the streak and stamps `updatedAt` with now.
        // For example, 600000 ms studied plus a 120000 ms session gives 720000.
        return DailyStudyRecord(
            record.id,
            record.studiedTime + studyTimeMillis,
            record.numberOfWords + wordCount,
            streak,
            record.date,
            record.createdAt,
            Date()
        )
    }

    // 学習の進捗を更新する
    private fun updateStudyRecord(
        isStreakContinued: Boolean,
        user: StudyRecord,
        wordCount: Int,
        studyTimeMillis: Long,
        maxDailyWordCount: Int,
        rememberedWordCount: Int
    ): StudyRecord {
        // This handles the first session of a day. With a streak of 4 that continued, the streak
        // becomes 5 and `maxStreak` rises from 4 to 5; a broken streak drops to 1 and leaves
        // `maxStreak` alone. The day count goes up by one here, and the Long millis are narrowed
        // with `toInt`.
        val streak = if (isStreakContinued) user.streak + 1 else 1
        val newMaxStreak = if (streak > user.maxStreak) streak else user.maxStreak
        return user.copy(
            streak = streak,
            maxStreak = newMaxStreak,
            studyCount = user.studyCount + wordCount,
            studyDayCount = user.studyDayCount + 1,
            studyTime = user.studyTime + studyTimeMillis.toInt(),
            rememberedWordCount = rememberedWordCount,
            studyCountToday = maxDailyWordCount,
            updatedAt = Timestamp(Date())
        )
    }

    suspend fun update(content: BookContent) {
        withContext(Dispatchers.IO) {
            bookContentRepository.updateBookContent(content, isTestStarted())
        }
    }

    suspend fun updateStudyStreakAndStudyRecord(
        studyTimeMillis: Long,
        wordCount: Int
    ) {
        withContext(Dispatchers.IO) {
            // If the study record can't be read, the error is logged and nothing is saved.
            userRepository.getStudyRecord().onSuccess { user ->
                val totalRemembered = async {
                    studiedBookRepository.getRememberedWordCount()
                }
                val yesterdayRecord = withContext(Dispatchers.Default) {
                    // Arguments 1 and 0 select the records this method treats as yesterday's and
                    // today's.
                    dailyStudyRecordRepository.getDailyStudyRecord(1)
                }
                val todayRecord = withContext(Dispatchers.Default) {
                    dailyStudyRecordRepository.getDailyStudyRecord(0)
                }
                // Keeps the larger of the two counts. For example, today's record at 30 and the
                // user's 25 gives 30.
                val maxDailyWordCount =
                    if (todayRecord.numberOfWords > user.studyCountToday) todayRecord.numberOfWords else user.studyCountToday

                // Already studied today: the streak stays, only the totals change
                val updatedRecord = if (todayRecord.studiedTime != 0L) {
                    user.copy(
                        studyCount = user.studyCount + wordCount,
                        studyTime = studyTimeMillis.toInt() + user.studyTime,
                        rememberedWordCount = totalRemembered.await(),
                        studyCountToday = maxDailyWordCount,
                        updatedAt = Timestamp(Date())
                    )
                } else {
                    // This is the first session today, so the streak continues only if yesterday's
                    // record has nonzero study time.
                    updateStudyRecord(
                        yesterdayRecord.studiedTime != 0L,
                        user,
                        wordCount,
                        studyTimeMillis,
                        maxDailyWordCount,
                        totalRemembered.await()
                    )
                }
                // The user record is saved first; the daily progress is then built from the new
                // streak and both go to the combined repository.
                userRepository.saveStudyRecord(updatedRecord, isTestStarted())
                // `todayRecord` was read before this session, so the progress adds only this
                // session's time and words.
                val progress = addProgress(studyTimeMillis, wordCount, updatedRecord.streak, todayRecord)
                UserWithDailyStudyRecordRepositoryImpl(userRepository).update(progress, updatedRecord, isTestStarted())
            }.onFailure { ErrorLogger.log(it) }
        }
    }

    /**
     * Runs on `viewModelScope`, so the work is cancelled when the view model is cleared; `result`
     * is set once all loading finishes.
     */
    fun init(
        bookId: String,
        chapterIds: List<String>
    ) = viewModelScope.launch {
        val bookContent = withContext(Dispatchers.IO) {
            bookContentRepository.getBookContent(bookId, chapterIds)
        }
        // Gives distinct legacy category ids in order of first appearance.
        val legacyCategoryIds = bookContent.chapterDetails
            .map { it.chapter.category.legacyCategoryId }
            .toSet()
            .toList()

        // This is true when every chapter's category is user-generated, and also when there are no
        // chapters.
        val isAllSentence = bookContent.chapterDetails.all {
            it.chapter.category.isUserGenerated
        }

        val wordList = withContext(Dispatchers.IO) {
            val userPreferences = UserPreferences.getInstance()
            val words = withContext(Dispatchers.IO) {
                bookContent.chapterDetails.flatMap { it.words }
            }
            bookContent.filterWordsByMode(
                userPreferences,
                words
            )
        }

        // Each filtered word gets the current test type and the `isAllSentence` flag; an empty
        // word list stays empty.
        val learnWords = async(Dispatchers.IO) {
            if (wordList.isEmpty()) emptyList() else wordList.map {
                HistoryItem(
                    it.word,
                    StudyTypeResolver.getTestType(context),
                    isAllSentence
                )
            }
        }

        mutableResult.value = SpeakingTestModel(
            bookContent,
            legacyCategoryIds,
            learnWords.await()
        )
    }

    /** The book content the exam records its answers on (init's load, as the screen awaits it). */
    suspend fun loadBookContent(bookId: String, chapterIds: List<String>): BookContent =
        withContext(Dispatchers.IO) { bookContentRepository.getBookContent(bookId, chapterIds) }

    /** Makes the view model: the screen's injected factory, handed to the view-model provider by [create]. */
    fun interface Factory {
        fun create(): SpeakingExamViewModel
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun create(factory: Factory) = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create() as T
        }
    }

    /**
     * Holds what the screen reads from `result`: the loaded content, its distinct legacy category
     * ids and the words to test.
     */
    data class SpeakingTestModel(
        val bookContent: BookContent,
        val legacyCategoryIds: List<Int>,
        val learnWords: List<HistoryItem>
    )
}
