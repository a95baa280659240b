package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.BookContentRepository
import repository.ChapterRepository
import repository.DailyStudyRecordRepository
import repository.StudiedBookRepository
import repository.UserRepository
import repository.UserWithDailyStudyRecordRepository
import repository.WordRepository
import com.google.firebase.Timestamp
import studyrecord.DailyStudyRecord
import studyrecord.StudyRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.Chapter
import util.ExceptionReporter
import util.StudyTypeResolver
import log.LogRepository
import java.util.Date
import common.HistoryItem
import common.UserPreferences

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

    data class RankUpModel(
        val bookContent: BookContent,
        val unlockTargetChapters: List<Chapter>,
        val learnWords: List<HistoryItem>,
        val todayDailyStudyRecord: DailyStudyRecord,
    )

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
        // True only when every chapter in the loaded scope is completed; an empty scope counts as
        // all solved.
        val isAllQuestionSolved = bookContent.chapterDetails.all {
            it.chapter.info.isCompleted
        }
        val allChapters = withContext(Dispatchers.IO) { chapterRepository.getChapters(bookId) }
        val unlockTargetChapters = allChapters.filter { it.info.id in targetChapterIds }
        // Words and today's record load concurrently; both are awaited before rankUpState is set,
        // so observers only ever see a complete model.
        val learnWords = async(Dispatchers.Default) {
            val testChapterId =
                if (UserPreferences.getInstance().getChapterSelection(context) == "All") {
                    // With the "All" selection the test uses the last target chapter, so
                    // targetChapterIds must not be empty.
                    targetChapterIds.last()
                } else {
                    // Otherwise the test uses the second-to-last target chapter, so
                    // targetChapterIds needs at least two entries here; with one or none the index
                    // is out of range.
                    targetChapterIds[targetChapterIds.lastIndex - 1]
                }
            wordRepository.getWords(bookId, testChapterId)
                .map { HistoryItem(it, StudyTypeResolver.getTestType(context), isAllQuestionSolved) }
                .shuffled()
                .let { if (it.size > learnWordCount) it.subList(0, learnWordCount) else it }
        }
        val todayDailyStudyRecord = async(Dispatchers.Default) {
            dailyStudyRecordRepository.getTodayDailyStudyRecord()
        }
        // LiveData.value is set on the main thread, where viewModelScope.launch runs this block.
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

    suspend fun unlockChapters(bookId: String) = withContext(Dispatchers.Default) {
        // Throws when load has not yet published a state, since the chapters to unlock come only
        // from rankUpState.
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
            // The remembered-word total is fetched in parallel with the daily-record reads and
            // awaited only when the new record is built.
            userRepository.getStudyRecord().onSuccess { studyRecordBefore ->
                val totalRememberedWordCount = async {
                    studiedBookRepository.getTotalRememberedWordCount()
                }

                val yesterdayDailyStudyRecord =
                    withContext(Dispatchers.IO) { dailyStudyRecordRepository.getDailyStudyRecord(1) }
                val todayDailyStudyRecord =
                    withContext(Dispatchers.IO) { dailyStudyRecordRepository.getDailyStudyRecord(0) }

                // Yesterday counts as studied only when its record has nonzero points; this
                // decides whether the streak continues or restarts at 1.
                val hasStudiedYesterday = yesterdayDailyStudyRecord.points != 0L
                // recordStreak keeps the highest daily count so far: with 10 already counted today
                // and 5 learned now, the total is 15, which replaces a stored 12 but not a stored
                // 20.
                val totalCount = todayDailyStudyRecord.count + learnedCount
                val recordStreak =
                    if (totalCount > studyRecordBefore.recordStreak) totalCount else studyRecordBefore.recordStreak
                // A nonzero points value in today's record means today was already counted, so
                // consecutiveDays and studyDays stay as they are and only points, word count and
                // record streak change.
                val studyRecord =
                    if (todayDailyStudyRecord.points != 0L) {
                        studyRecordBefore.copy(
                            rankPoints = studyRecordBefore.rankPoints + learnedCount,
                            totalPoints = studyPoints.toInt() + studyRecordBefore.totalPoints,
                            wordCount = totalRememberedWordCount.await(),
                            recordStreak = recordStreak,
                            updatedAt = Timestamp(Date())
                        )
                    } else {
                        // First study of the day: buildStudyRecordUpdate advances the day
                        // counters.
                        buildStudyRecordUpdate(
                            hasStudiedYesterday,
                            studyRecordBefore,
                            learnedCount,
                            studyPoints,
                            recordStreak,
                            totalRememberedWordCount.await()
                        )
                    }
                // The study record is written before the daily record, whose consecutiveDays is
                // taken from the updated study record.
                userRepository.updateStudyRecord(studyRecord, learningMode)
                val todayDailyStudyRecordUpdate = addStudyPoints(
                    studyPoints,
                    learnedCount,
                    studyRecord.consecutiveDays,
                    todayDailyStudyRecord
                )
                userWithDailyStudyRecordRepository.update(todayDailyStudyRecordUpdate, studyRecord, learningMode)
            }.apply {
                // Failures from getStudyRecord are reported here; the Result is still returned to
                // the caller unchanged.
                onFailure { e -> ExceptionReporter.report(e) }
            }
        }
    }

    private fun addStudyPoints(
        points: Long,
        count: Int,
        consecutiveDays: Int,
        currentDailyStudyRecord: DailyStudyRecord,
    ): DailyStudyRecord {
        // Adds this session's points and count onto today's existing totals and stamps the current
        // time.
        return DailyStudyRecord(
            currentDailyStudyRecord.userId,
            currentDailyStudyRecord.points + points,
            currentDailyStudyRecord.count + count,
            consecutiveDays,
            currentDailyStudyRecord.bookId,
            currentDailyStudyRecord.chapterId,
            Date(),
        )
    }

    private fun buildStudyRecordUpdate(
        hasStudiedYesterday: Boolean,
        currentStudyRecord: StudyRecord,
        knowCount: Int,
        studyPoints: Long,
        recordStreak: Int,
        totalRememberedWordCount: Int,
    ): StudyRecord {
        // Continues the streak from the stored value when yesterday was studied, else starts a new
        // one at 1; longestStreak only ever grows.
        val consecutiveDays =
            if (hasStudiedYesterday) currentStudyRecord.consecutiveDays + 1 else 1
        return currentStudyRecord.copy(
            consecutiveDays = consecutiveDays,
            longestStreak = if (consecutiveDays > currentStudyRecord.longestStreak) consecutiveDays else currentStudyRecord.longestStreak,
            rankPoints = currentStudyRecord.rankPoints + knowCount,
            level = currentStudyRecord.level,
            migrationDb = currentStudyRecord.migrationDb,
            studyDays = currentStudyRecord.studyDays + 1,
            totalPoints = currentStudyRecord.totalPoints + studyPoints.toInt(),
            wordCount = currentStudyRecord.wordCount + totalRememberedWordCount,
            recordStreak = recordStreak,
            studiedBookId = currentStudyRecord.studiedBookId,
            updatedAt = Timestamp(Date())
        )
    }
}
