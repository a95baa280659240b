/*
 * Loads what a rank-up test screen needs and, after the test, records its results. load fetches
 * the book content for the scope chapters, the chapters to unlock, a shuffled sample of words from
 * one target chapter and today's daily record, then publishes them all at once through
 * rankUpState. unlockChapters reads that published state, so it must run after load has finished.
 * updateStudyStreakAndStudyRecord reads the user's study record and the daily records for
 * yesterday and today, works out new totals and the streak, and then writes the user record and
 * today's daily record. learningMode is passed along to the book content and study record writes.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ql.BookContentRepository
import ol.ProgressStore as ChapterRepository
import repository.DailyStudyRecordRepository
import repository.StudiedBookRepository
import repository.UserRepository
import repository.UserWithDailyStudyRecordRepository
import repository.WordRepository
import com.google.firebase.Timestamp
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import repository.StudyRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import util.ErrorReporter as ExceptionReporter
import util.StudyTypeResolver
import logging.LogRepository
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.sendLog
import java.util.Date
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences

class RankUpTestViewModel(
    private val bookContentRepository: BookContentRepository,
    private val chapterRepository: ChapterRepository,
    private val wordRepository: WordRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val userRepository: UserRepository,
    private val studiedBookRepository: StudiedBookRepository,
    private val userWithDailyStudyRecordRepository: UserWithDailyStudyRecordRepository,
    private val logRepository: LogRepository,
    private val context: Context,
) : ViewModel() {
    companion object

    /**
     * Groups the loaded data so that observers get one complete snapshot instead of several
     * partial updates.
     */
    data class RankUpModel(
        val bookContent: BookContent,
        val unlockTargetChapters: List<Chapter>,
        val learnWords: List<HistoryItem>,
        val todayDailyStudyRecord: DailyStudyRecord,
    )

    /**
     * Callers set this before calling update or updateStudyStreakAndStudyRecord, because both pass
     * it to their repository writes.
     */
    var learningMode = false
    private val _rankUpState = MutableLiveData<RankUpModel>()
    val rankUpState: LiveData<RankUpModel> get() = _rankUpState

    fun load(
        bookId: String,
        targetChapterIds: List<String>,
        scopeChapterIds: List<String>,
        learnWordCount: Int,
    ) = viewModelScope.launch {
        val bookContent = withContext(Dispatchers.IO) { bookContentRepository.getBookContent(bookId, scopeChapterIds) }
        // This is true only when every chapter in the scope is completed. An empty scope also
        // gives true, since all returns true on an empty list.
        val isAllQuestionSolved = bookContent.chapterDetails.all {
            it.chapter.info.isCompleted
        }
        val allChapters = withContext(Dispatchers.IO) { chapterRepository.getChapters(bookId) }
        val unlockTargetChapters = allChapters.filter { it.info.id in targetChapterIds }
        val learnWords = async(Dispatchers.Default) {
            // targetChapterIds must not be empty. When the selection is not "All", it needs at
            // least two ids. For example, ids [a, b, c] pick c under "All" and b otherwise.
            val testChapterId =
                if (UserPreferences.getInstance().getChapterSelection(context) == "All") {
                    targetChapterIds.last()
                } else {
                    targetChapterIds[targetChapterIds.lastIndex - 1]
                }
            // The list is shuffled before it is cut, so each load takes a different random sample.
            // For example, 30 words with learnWordCount 20 keep the first 20 after shuffling,
            // while 12 words all stay.
            wordRepository.getWords(bookId, testChapterId)
                .map { HistoryItem(it, StudyTypeResolver.getTestType(context), isAllQuestionSolved) }
                .shuffled()
                .let { if (it.size > learnWordCount) it.subList(0, learnWordCount) else it }
        }
        val todayDailyStudyRecord = async(Dispatchers.Default) {
            dailyStudyRecordRepository.getTodayDailyStudyRecord()
        }
        // Both async jobs are awaited here, so the state is published only once everything is
        // ready. viewModelScope runs on the main dispatcher, which makes setting value directly
        // allowed.
        _rankUpState.value = RankUpModel(
            bookContent,
            unlockTargetChapters,
            learnWords.await(),
            todayDailyStudyRecord.await()
        )
    }

    fun sendViewReadyLog(recordId: Long) = viewModelScope.launch {
        logRepository.sendLog(recordId, "rank_up_test")
    }

    /**
     * Throws IllegalArgumentException if load has not yet published a state.
     */
    suspend fun unlockChapters(bookId: String) = withContext(Dispatchers.Default) {
        val unlockTargetChapters = rankUpState.value?.unlockTargetChapters
            ?: throw IllegalArgumentException("UnlockTargetChapters doesn't exist. Please review process.")
        chapterRepository.unlockChapters(bookId, unlockTargetChapters)
    }

    suspend fun update(bookContent: BookContent) = withContext(Dispatchers.Default) {
        bookContentRepository.updateBookContent(bookContent, learningMode)
    }

    // Returns the study record as it was fetched before the update.
    suspend fun updateStudyStreakAndStudyRecord(
        studyPoints: Long,
        learnedCount: Int,
    ): Result<StudyRecord> {
        return withContext(Dispatchers.Default) {
            // The block runs only when the fetch succeeds, and its own result is discarded. An
            // exception thrown inside it is not turned into a failed Result. It propagates to the
            // caller instead.
            userRepository.getStudyRecord().onSuccess { studyRecordBefore ->
                val totalRememberedWordCount = async {
                    studiedBookRepository.getTotalRememberedWordCount()
                }

                val yesterdayDailyStudyRecord =
                    withContext(Dispatchers.IO) { dailyStudyRecordRepository.getDailyStudyRecord(1) }
                val todayDailyStudyRecord =
                    withContext(Dispatchers.IO) { dailyStudyRecordRepository.getDailyStudyRecord(0) }

                // A studiedTime of 0 marks a day with no study.
                val hasStudiedYesterday = yesterdayDailyStudyRecord.studiedTime != 0L
                val totalCount = todayDailyStudyRecord.numberOfWords + learnedCount
                // Takes the larger of today's running total and the stored studyCountToday. For
                // example, 15 words already today plus 10 learned gives 25, which beats a stored
                // 20.
                val recordStreak =
                    if (totalCount > studyRecordBefore.studyCountToday) totalCount else studyRecordBefore.studyCountToday
                val studyRecord =
                    if (todayDailyStudyRecord.studiedTime != 0L) {
                        studyRecordBefore.copy(
                            studyCount = studyRecordBefore.studyCount + learnedCount,
                            studyTime = studyPoints.toInt() + studyRecordBefore.studyTime,
                            rememberedWordCount = totalRememberedWordCount.await(),
                            studyCountToday = recordStreak,
                            updatedAt = Timestamp(Date())
                        )
                    } else {
                        buildStudyRecordUpdate(
                            hasStudiedYesterday,
                            studyRecordBefore,
                            learnedCount,
                            studyPoints,
                            recordStreak,
                            totalRememberedWordCount.await()
                        )
                    }
                // The user record is written first. The daily record is built afterwards, so it
                // takes its streak from the new studyRecord.
                userRepository.updateStudyRecord(studyRecord, learningMode)
                val todayDailyStudyRecordUpdate = addStudyPoints(
                    studyPoints,
                    learnedCount,
                    studyRecord.streak,
                    todayDailyStudyRecord
                )
                userWithDailyStudyRecordRepository.update(todayDailyStudyRecordUpdate, studyRecord, learningMode)
            }.apply {
                // Only the failure of the initial study record fetch reaches this reporter.
                onFailure { e -> ExceptionReporter.report(e) }
            }
        }
    }

    /**
     * Adds the session's points and word count to today's record and replaces its streak with the
     * user's current one.
     */
    private fun addStudyPoints(
        points: Long,
        count: Int,
        consecutiveDays: Int,
        currentDailyStudyRecord: DailyStudyRecord,
    ): DailyStudyRecord {
        return currentDailyStudyRecord.copy(
            studiedTime = currentDailyStudyRecord.studiedTime + points,
            numberOfWords = currentDailyStudyRecord.numberOfWords + count,
            studyStreak = consecutiveDays,
            updatedAt = Date(),
        )
    }

    /**
     * Used only for the first session of a day. The streak grows by one if yesterday had study,
     * and resets to 1 otherwise. maxStreak is raised when needed, and studyDayCount goes up by
     * one. For example, streak 4 with maxStreak 4, after studying yesterday, becomes streak 5 with
     * maxStreak 5.
     */
    private fun buildStudyRecordUpdate(
        hasStudiedYesterday: Boolean,
        currentStudyRecord: StudyRecord,
        knowCount: Int,
        studyPoints: Long,
        recordStreak: Int,
        totalRememberedWordCount: Int,
    ): StudyRecord {
        val consecutiveDays =
            if (hasStudiedYesterday) currentStudyRecord.streak + 1 else 1
        return currentStudyRecord.copy(
            streak = consecutiveDays,
            maxStreak = if (consecutiveDays > currentStudyRecord.maxStreak) consecutiveDays else currentStudyRecord.maxStreak,
            studyCount = currentStudyRecord.studyCount + knowCount,
            studyDayCount = currentStudyRecord.studyDayCount + 1,
            studyTime = currentStudyRecord.studyTime + studyPoints.toInt(),
            rememberedWordCount = totalRememberedWordCount,
            studyCountToday = recordStreak,
            updatedAt = Timestamp(Date())
        )
    }
}
