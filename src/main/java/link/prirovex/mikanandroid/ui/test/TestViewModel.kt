/*
 * Loads the words for a test screen and, after a session, writes the user's updated study totals
 * and streak. load reads the book content off the main thread and filters its words through
 * filterWordsByMode. It wraps each word in a HistoryItem and publishes everything as one TestModel
 * through state. updateStudyStreakAndStudyRecord reads the stored record, yesterday's and today's
 * daily records and the remembered-word count, then builds the new record as a plain copy or
 * through computeStreakRecord. The testMode flag set through setTestMode is passed to each
 * repository save or update call.
 */
package link.prirovex.mikanandroid.ui.test

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import link.prirovex.mikanandroid.domain.model.BookContent
import logging.LogRepository
import repository.BookContentRepository
import repository.DailyStudyRecordRepository
import repository.StudiedBookRepository
import repository.UserRepository
import repository.UserWithDailyStudyRecordRepository
import repository.WordRepository
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import repository.StudyRecord
import util.ErrorLogger
import util.StudyTypeResolver
import java.util.Date

class TestViewModel(
    private val bookContentRepository: BookContentRepository,
    private val studiedBookRepository: StudiedBookRepository,
    private val wordRepository: WordRepository,

    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val userRepository: UserRepository,
    private val userWithDailyStudyRecordRepository: UserWithDailyStudyRecordRepository,
    private val logRepository: LogRepository,
    private val context: Context,
) : ViewModel() {

    /**
     * Content, category ids, the user-generated flag and the word list are published as one value,
     * so observers receive them together.
     */
    data class TestModel(
        val bookContent: BookContent,
        val legacyCategoryIds: List<Int>,
        val isUserGenerated: Boolean,
        val learnWords: List<HistoryItem>
    )

    /**
     * Stays false until setTestMode changes it; isTestMode reads it at the moment of each write.
     */
    private var testMode: Boolean = false

    private val _state = MutableLiveData<TestModel>()
    val state: LiveData<TestModel> = _state

    /**
     * The returned Job lets a caller wait for loading. state is assigned only after every step
     * finishes, so a failure in any step leaves the previous value in place.
     */
    fun load(bookId: String, chapterIds: List<String>, isReverse: Boolean): Job = viewModelScope.launch {
        val bookContent = withContext(Dispatchers.IO) {
            bookContentRepository.getBookContent(bookId, chapterIds)
        }
        // toSet keeps first-seen order while dropping duplicates, so legacy ids [3, 5, 3] become
        // [3, 5].
        val legacyCategoryIds = bookContent.chapterDetails.map { it.chapter.category.legacyId }.toSet().toList()
        // all is true when chapterDetails is empty, so a book with no chapters counts as
        // user-generated.
        val isUserGenerated = bookContent.chapterDetails.all { it.chapter.category.isUserGenerated }
        val filteredWords = withContext(Dispatchers.IO) {
            val userPreferences = UserPreferences.getInstance()
            val words = withContext(Dispatchers.IO) {
                bookContent.chapterDetails.flatMap { it.words }
            }
            bookContent.filterWordsByMode(userPreferences, words)
        }
        // StudyTypeResolver.getTestType is called once per word. Reversal happens after mapping,
        // so isReverse changes only the order of the items, not their contents.
        val learnWords = async(Dispatchers.IO) {
            if (filteredWords.isEmpty()) {
                emptyList()
            } else {
                filteredWords.map {
                    HistoryItem(it.word, StudyTypeResolver.getTestType(context), isUserGenerated)
                }.let { if (isReverse) it.reversed() else it }
            }
        }
        _state.value = TestModel(bookContent, legacyCategoryIds, isUserGenerated, learnWords.await())
    }

    /**
     * Fire-and-forget log tagged "test" for the given book, run in viewModelScope so it is
     * cancelled with the view model.
     */
    fun sendViewReadyLog(bookId: Long): Job = viewModelScope.launch {
        logRepository.log(bookId, "test")
    }

    fun setTestMode(mode: Boolean) {
        testMode = mode
    }

    fun isTestMode(): Boolean = testMode

    /**
     * Suspends the caller until the repository write on the IO dispatcher completes.
     */
    suspend fun update(bookContent: BookContent) {
        withContext(Dispatchers.IO) {
            bookContentRepository.updateBookContent(bookContent, isTestMode())
        }
    }

    /**
     * onSuccess and onFailure return the Result they were called on. The caller therefore receives
     * the record as read before this update, not the saved one, and a failed read is logged and
     * returned unchanged.
     */
    suspend fun updateStudyStreakAndStudyRecord(
        learnTime: Long,
        learnCount: Int
    ): Result<StudyRecord> {
        return withContext(Dispatchers.IO) {
            userRepository.getStudyRecord().onSuccess { studyRecord1 ->
                val total = async {
                    studiedBookRepository.getRememberedWordCount()
                }
                val yesterdayStudyRecord = withContext(Dispatchers.Default) {
                    // Offset 1 is yesterday's record and 0 is today's; both must exist before the
                    // streak branch can be chosen.
                    dailyStudyRecordRepository.getDailyStudyRecord(1)
                }
                val todayStudyRecord = withContext(Dispatchers.Default) {
                    dailyStudyRecordRepository.getDailyStudyRecord(0)
                }
                // 今日の合計学習数が自己ベストを超えている場合は超えている方を登録
                val maxLearnCount =
                    if (todayStudyRecord.studyCount + learnCount > studyRecord1.studyCountToday) {
                        todayStudyRecord.studyCount + learnCount
                    } else {
                        studyRecord1.studyCountToday
                    }

                // 既に学習済の場合はストリークはそのまま
                val studyRecord2 = when {
                    // A non-zero study time today means an earlier session already counted this
                    // day. Streak, maxStreak and studyDayCount stay as stored, while counts and
                    // time still grow.
                    todayStudyRecord.studyTime != 0L -> {
                        studyRecord1.copy(
                            studyCount = studyRecord1.studyCount + learnCount,
                            studyCountToday = maxLearnCount,
                            studyTime = studyRecord1.studyTime + learnTime.toInt(),
                            rememberedWordCount = total.await(),
                            studiedAt = Timestamp(Date())
                        )
                    }
                    else -> {
                        // First session of the day: the streak continues only if yesterday has any
                        // study time.
                        computeStreakRecord(
                            isStreakUpdate = yesterdayStudyRecord.studyTime != 0L,
                            studyRecord = studyRecord1,
                            learnCount = learnCount,
                            learnTime = learnTime,
                            maxLearnCount = maxLearnCount,
                            totalWordCount = total.await()
                        )
                    }
                }
                // The user record is saved before the daily record is computed; the new streak is
                // then passed on as computeStudyDelta's third argument.
                userRepository.saveStudyRecord(studyRecord2, isTestMode())
                val dailyStudyRecord = computeStudyDelta(learnTime, learnCount, studyRecord2.streak, todayStudyRecord)
                userWithDailyStudyRecordRepository.update(dailyStudyRecord, studyRecord2, isTestMode())
            }.onFailure { ErrorLogger.log(it) }
        }
    }

    // 深めのコピーをする関数
    private fun computeStreakRecord(
        isStreakUpdate: Boolean,
        studyRecord: StudyRecord,
        learnCount: Int,
        learnTime: Long,
        maxLearnCount: Int,
        totalWordCount: Int,
    ): StudyRecord {
        // 今日の初回学習の場合、ストリークを更新
        val streak =
            if (isStreakUpdate) {
                // Example: a stored streak of 4 with study yesterday becomes 5; without study
                // yesterday it resets to 1.
                studyRecord.streak + 1
            } else {
                1
            }
        val maxStreak =
            if (streak > studyRecord.maxStreak) {
                // ストリークが記録を超える場合に記録更新
                streak
            } else {
                // st > maxStreakではない場合に記録そのまま
                studyRecord.maxStreak
            }
        val studyCount = studyRecord.studyCount + learnCount
        // toInt narrows the Long session time to Int before adding it.
        val studyTime = studyRecord.studyTime + learnTime.toInt()
        // Safe to add one here because this path runs only for the first session of a day.
        val studyDayCount = studyRecord.studyDayCount + 1
        val rememberedWordCount = totalWordCount
        // These fields are passed back unchanged; only the streak, the counts, time and studiedAt
        // differ from the input.
        val bookmarkCategory = studyRecord.bookmarkCategory
        val studyGoal = studyRecord.studyGoal
        val wordReminderTab = studyRecord.wordReminderTab
        val studiedAt = Timestamp(Date())
        return studyRecord.copy(
            streak = streak,
            maxStreak = maxStreak,
            studyCount = studyCount,
            studyCountToday = maxLearnCount,
            studyGoal = studyGoal,
            bookmarkCategory = bookmarkCategory,
            studyDayCount = studyDayCount,
            studyTime = studyTime,
            rememberedWordCount = rememberedWordCount,
            wordReminderTab = wordReminderTab,
            studiedAt = studiedAt
        )
    }

    /**
     * Builds a new record instead of changing the given one. It keeps the id, userId and
     * createdAt, adds the session's time and count, and stamps the current time last.
     */
    private fun computeStudyDelta(
        studyTimeDelta: Long,
        studyCountDelta: Int,
        maxToday: Int,
        record: DailyStudyRecord,
    ): DailyStudyRecord {
        return DailyStudyRecord(
            record.id,
            record.studyTime + studyTimeDelta,
            record.studyCount + studyCountDelta,
            maxToday,
            record.userId,
            record.createdAt,
            Date()
        )
    }

    companion object
}
