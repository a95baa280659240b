/*
 * Builds the study items for a learning session from a book's chapters, tracks which words the
 * user remembered or forgot, and writes updated streak and daily totals at the end of a session.
 * load runs on viewModelScope: it fetches and filters the words on IO, builds the items while
 * fetching today's daily record in parallel, fills studiedWords, then publishes a LearnModel
 * through LiveData. The two record methods change studiedWords, which load assigns, so load must
 * run before them. updateStudyStreakAndStudyRecord reads the stored study record with yesterday's
 * and today's daily records, picks a same-day or new-day update, then saves the study record and
 * the daily record.
 */
package link.prirovex.mikanandroid.ui.learn

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.BookContentRepository
import repository.DailyStudyRecordRepository
import repository.StudiedBookRepository
import repository.UserRepository
import repository.UserWithDailyStudyRecordRepository
import repository.WordRepository
import com.google.firebase.Timestamp
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import repository.StudyRecord
import link.prirovex.mikanandroid.ui.test.category
import link.prirovex.mikanandroid.ui.test.studyCount
import link.prirovex.mikanandroid.ui.test.studyTime
import link.prirovex.mikanandroid.ui.test.userId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.domain.model.BookContent
import util.ErrorReporter
import util.StudyTypeResolver
import logging.LogRepository
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import java.util.Date

class LearnViewModel(
    private val bookContentRepository: BookContentRepository,
    private val wordRepository: WordRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val userRepository: UserRepository,
    private val studiedBookRepository: StudiedBookRepository,
    private val userWithDailyStudyRecordRepository: UserWithDailyStudyRecordRepository,
    private val logRepository: LogRepository,
    private val context: Context
) : ViewModel() {

    /**
     * Holds the loaded content, the session's items and today's daily record, so the screen
     * receives all three in one LiveData value.
     */
    data class LearnModel(
        val bookContent: BookContent,
        val learnWords: MutableList<HistoryItem>,
        val todayDailyStudyRecord: DailyStudyRecord
    )

    /**
     * Assigned only inside load's coroutine, so calling either record method before that point
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var studiedWords: MutableList<StudiedWord>

    private val mutableLearnModel = MutableLiveData<LearnModel>()
    val learnModel: LiveData<LearnModel> = mutableLearnModel

    /**
     * Passed as the second argument to every repository write in this class.
     */
    var testEnabled = false

    /**
     * The test type is read from the context again for each word, so all items built in one load
     * share whatever setting was current then.
     */
    private fun createLearnWord(word: Word, complete: Boolean): HistoryItem {
        val testType = StudyTypeResolver.getTestType(context)
        return HistoryItem(word, testType, complete)
    }

    /**
     * Adds the session to the day's totals and keeps id, userId and createdAt, while
     * continuousDays replaces the old value and the last field is set to now; for example 300 time
     * and 10 count plus a 120, 5 session gives 420 and 15.
     */
    private fun addToDailyRecord(
        studyTime: Long,
        studyCount: Int,
        continuousDays: Int,
        dailyStudyRecord: DailyStudyRecord
    ): DailyStudyRecord {
        return DailyStudyRecord(
            dailyStudyRecord.id,
            dailyStudyRecord.studyTime + studyTime,
            dailyStudyRecord.studyCount + studyCount,
            continuousDays,
            dailyStudyRecord.userId,
            dailyStudyRecord.createdAt,
            Date()
        )
    }

    private fun buildStudyStreakRecord(
        studiedYesterday: Boolean,
        prevStudyRecord: StudyRecord,
        studyCount: Int,
        studyTime: Long,
        maxDailyCount: Int,
        totalRememberedCount: Int
    ): StudyRecord {
        // With studiedYesterday true and a previous streak of 4 the new streak is 5; without it
        // the streak restarts at 1.
        val newContinuousDays = if (studiedYesterday) prevStudyRecord.streak + 1 else 1
        // A maxStreak of 5 with a new streak of 5 stays 5, since only a strictly larger streak
        // replaces it.
        val newMaxContinuousDays = if (newContinuousDays > prevStudyRecord.maxStreak) {
            newContinuousDays
        } else {
            prevStudyRecord.maxStreak
        }
        // Only called on the first session of a day, so studyDays goes up by exactly one. Here, as
        // in the same-day branch below, the remembered count replaces the old total.
        return prevStudyRecord.copy(
            streak = newContinuousDays,
            maxStreak = newMaxContinuousDays,
            studyCount = prevStudyRecord.studyCount + studyCount,
            studyDayCount = prevStudyRecord.studyDayCount + 1,
            studyTime = prevStudyRecord.studyTime + studyTime.toInt(),
            rememberedWordCount = totalRememberedCount,
            studyCountToday = maxDailyCount,
            studiedAt = Timestamp(Date())
        )
    }

    /**
     * Increments correctCount first, then adds the item's studiedWord or replaces the entry with
     * the same id, so answering the same word twice keeps one entry.
     */
    fun recordRememberedWord(historyItem: HistoryItem) {
        val studiedWordIndex = studiedWords.indexOfFirst { it.id == historyItem.id }
        historyItem.correctCount++
        if (studiedWordIndex == -1) {
            studiedWords.add(historyItem.studiedWord)
        } else {
            studiedWords[studiedWordIndex] = historyItem.studiedWord
        }
    }

    /**
     * Same insert-or-replace by id as recordRememberedWord, but counts a wrong answer.
     */
    fun recordForgottenWord(historyItem: HistoryItem) {
        val studiedWordIndex = studiedWords.indexOfFirst { it.id == historyItem.id }
        historyItem.incorrectCount++
        if (studiedWordIndex == -1) {
            studiedWords.add(historyItem.studiedWord)
        } else {
            studiedWords[studiedWordIndex] = historyItem.studiedWord
        }
    }

    /**
     * Returns the Job so the caller can wait for the LiveData value or cancel the load.
     */
    fun load(bookId: String, chapterIds: List<String>, isRandom: Boolean): Job {
        return viewModelScope.launch {
            val bookContent = withContext(Dispatchers.IO) {
                bookContentRepository.getBookContent(bookId, chapterIds)
            }
            // all returns true on an empty list, so content with no chapters also counts as
            // complete.
            val complete = bookContent.chapterDetails.all { it.chapter.category.isUserGenerated }

            // Flattens the words of every chapter in chapter order, then filters them by the mode
            // held in the user preferences.
            val words = withContext(Dispatchers.IO) {
                val userPref = UserPreferences.getInstance()
                val list = withContext(Dispatchers.IO) {
                    val words = mutableListOf<link.prirovex.mikanandroid.domain.model.Word>()
                    bookContent.chapterDetails.forEach {
                        words.addAll(it.words)
                    }
                    words
                }
                return@withContext bookContent.filterWordsByMode(userPref, list)
            }

            // Started with async so building the items overlaps with the daily record fetch below.
            val learnWords = async(Dispatchers.IO) {
                val tmpWords = if (words.isNotEmpty()) {
                    val tmp = words.map {
                        createLearnWord(it.word, complete)
                    }
                    // Shuffling happens once here; the item order then stays fixed for the
                    // session.
                    if (isRandom) {
                        tmp.shuffled()
                    } else {
                        tmp
                    }
                } else {
                    emptyList()
                }

                return@async tmpWords.toMutableList()
            }

            // Index 0 is used as today's record, matching the update method, which reads 1 as the
            // previous day.
            val dailyStudyRecord = async {
                return@async withContext(Dispatchers.IO) {
                    dailyStudyRecordRepository.getDailyStudyRecord(0)
                }
            }

            // Built from the filtered words, so only words shown in this session start in
            // studiedWords, and it is set before the model is published.
            studiedWords = words.map { it.studiedWord }.toMutableList()

            // Set on the main dispatcher that viewModelScope uses, after both async results are
            // awaited.
            mutableLearnModel.value = LearnModel(
                bookContent,
                learnWords.await(),
                dailyStudyRecord.await()
            )
        }
    }

    /**
     * Calls initialize only when the preferences report they are not yet set up, so repeated calls
     * do no extra work.
     */
    fun ensureInitialized(context: Context) {
        val userPref = UserPreferences.getInstance()
        if (!userPref.isInitialized(context)) {
            userPref.initialize(context)
        }
    }

    /**
     * Sends the time the screen opened together with the fixed tag "learn".
     */
    fun sendViewReadyLog(openedAt: Long): Job {
        return viewModelScope.launch {
            logRepository.log(
                openedAt,
                "learn"
            )
        }
    }

    /**
     * Moves the write to IO so callers may suspend from the main thread.
     */
    suspend fun updateBookContent(bookContent: BookContent) {
        withContext(Dispatchers.IO) {
            bookContentRepository.updateBookContent(
                bookContent,
                testEnabled
            )
        }
    }

    /**
     * Nothing is saved unless the stored study record loads; a failure is only reported.
     */
    suspend fun updateStudyStreakAndStudyRecord(studyTime: Long, studyCount: Int) {
        withContext(Dispatchers.IO) {
            userRepository.getStudyRecord().onSuccess { prevStudyRecord ->
                val deferredStudiedWords = async {
                    studiedBookRepository.getRememberedWordCount()
                }

                val prevDayRecord = withContext(Dispatchers.Default) { dailyStudyRecordRepository.getDailyStudyRecord(1) }
                val today = withContext(Dispatchers.Default) { dailyStudyRecordRepository.getDailyStudyRecord(0) }
                // The day's count after this session; today at 20 plus a 5-word session gives 25.
                val newDailyCount = today.studyCount + studyCount

                // Keeps the best daily count: 25 against a stored 30 keeps 30, while 35 would
                // replace it.
                val maxDailyCountOfStudyRecord = if (newDailyCount > prevStudyRecord.studyCountToday) {
                    newDailyCount
                } else {
                    prevStudyRecord.studyCountToday
                }

                // Already studied today: the streak and study days stay as they are
                val newStudyRecord = if (today.studyTime != 0L) {
                    prevStudyRecord.copy(
                        studyCount = prevStudyRecord.studyCount + studyCount,
                        studyTime = prevStudyRecord.studyTime + studyTime.toInt(),
                        rememberedWordCount = deferredStudiedWords.await(),
                        studyCountToday = maxDailyCountOfStudyRecord,
                        studiedAt = Timestamp(Date())
                    )
                } else {
                    // Yesterday counts as studied when its daily record has a non-zero study time,
                    // which decides whether the streak continues.
                    buildStudyStreakRecord(
                        prevDayRecord.studyTime != 0L,
                        prevStudyRecord,
                        studyCount,
                        studyTime,
                        maxDailyCountOfStudyRecord,
                        deferredStudiedWords.await()
                    )
                }

                userRepository.saveStudyRecord(
                    newStudyRecord,
                    testEnabled
                )

                // The daily record takes the streak from the new study record, so both writes
                // agree on it.
                val newDailyStudyRecord = addToDailyRecord(
                    studyTime,
                    studyCount,
                    newStudyRecord.streak,
                    today
                )

                // Writes the daily record and the study record in a single update call, after the
                // separate saveStudyRecord above.
                userWithDailyStudyRecordRepository.update(
                    newDailyStudyRecord,
                    newStudyRecord,
                    testEnabled
                )
            }.onFailure {
                // Failures from getStudyRecord are reported and the coroutine ends normally.
                ErrorReporter.report(it)
            }
        }
    }

    companion object
}
