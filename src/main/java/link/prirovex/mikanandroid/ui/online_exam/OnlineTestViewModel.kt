/*
 * Saves the result of one online test session to the user's study totals and to a daily study
 * record. update loads the user's study record, then two daily records on the IO dispatcher. It
 * builds the updated user either through buildUpdatedUser or with a plain copy, and saves it. It
 * then builds the daily record with addRecordDelta and passes both to the combined repository
 * update.
 */
package link.prirovex.mikanandroid.ui.online_exam

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.DailyStudyRecordRepository
import repository.UserRepository
import repository.UserWithDailyStudyRecordRepository
import com.google.firebase.Timestamp
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import repository.StudyRecord
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class OnlineTestViewModel(
    private val userRepository: UserRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val userWithDailyStudyRecordRepository: UserWithDailyStudyRecordRepository,
) : ViewModel() {

    /**
     * Passed unchanged to both save calls; nothing in this class sets it.
     */
    var updating = false

    @Suppress("LongMethod", "ComplexMethod")
    fun update(
        questionCount: Int,
        lapTime: Long,
    ) = viewModelScope.launch {
        // If loading the study record fails, the error is logged and the coroutine ends before any
        // read or save below.
        val user = this@OnlineTestViewModel.userRepository.getStudyRecord().getOrElse {
            Timber.d(it)
            return@launch
        }
        val updatedUser: StudyRecord
        val yesterdayDailyStudyRecord = withContext(Dispatchers.IO) {
            dailyStudyRecordRepository.getDailyStudyRecord(1)
        }
        val dailyStudyRecord = withContext(Dispatchers.IO) {
            dailyStudyRecordRepository.getDailyStudyRecord(0)
        }
        // Today's count is the larger of the daily record's words plus this session and the stored
        // studyCountToday, e.g. 10 + 5 against 12 gives 15, but against 20 gives 20.
        val dailyQuestionCount =
            if (dailyStudyRecord.numberOfWords + questionCount > user.studyCountToday) {
                dailyStudyRecord.numberOfWords + questionCount
            } else {
                user.studyCountToday
            }
        // A zero studied time on the record fetched with 0 marks the first session of that day, so
        // the streak and day count change; otherwise only the totals and today's count grow.
        if (dailyStudyRecord.studiedTime == 0L) {
            // The streak carries on only when the record fetched with 1 has a nonzero studied
            // time.
            val isContinue = yesterdayDailyStudyRecord.studiedTime != 0L
            updatedUser = buildUpdatedUser(
                isContinue = isContinue,
                user = user,
                questionCount = questionCount,
                lapTime = lapTime,
                dailyQuestionCount = dailyQuestionCount,
                correctCount = 0
            )
        } else {
            updatedUser = user.copy(
                studyCount = user.studyCount + questionCount,
                studyTime = user.studyTime + lapTime.toInt(),
                studyCountToday = dailyQuestionCount,
                updatedAt = Timestamp(Date())
            )
        }
        // The user is saved here first, and the same updated user is handed again to the combined
        // update below.
        userRepository.saveStudyRecord(updatedUser, updating)

        // The daily record takes the streak from the updated user, so both saved records carry the
        // same value.
        val updatedDailyStudyRecord = addRecordDelta(
            lapTime = lapTime,
            questionCount = questionCount,
            continuousDays = updatedUser.streak,
            dailyStudyRecord = dailyStudyRecord
        )
        userWithDailyStudyRecordRepository.update(updatedDailyStudyRecord, updatedUser, updating)
    }

    private fun buildUpdatedUser(
        isContinue: Boolean,
        user: StudyRecord,
        questionCount: Int,
        lapTime: Long,
        dailyQuestionCount: Int,
        correctCount: Int
    ): StudyRecord {
        // A continued streak of 4 becomes 5; a broken one restarts at 1.
        val nextContinuousDays = if (isContinue) {
            user.streak + 1
        } else {
            1
        }
        // The best streak rises only when the new streak beats it, e.g. 5 against a best of 7
        // keeps 7.
        val maxContinuousDays = if (nextContinuousDays > user.maxStreak) {
            nextContinuousDays
        } else {
            user.maxStreak
        }
        // correctCount is added as given; the only caller passes 0, so the stored correct count is
        // unchanged.
        return user.copy(
            streak = nextContinuousDays,
            maxStreak = maxContinuousDays,
            studyDayCount = user.studyDayCount + 1,
            studyCount = user.studyCount + questionCount,
            studyTime = user.studyTime + lapTime.toInt(),
            studyCountToday = dailyQuestionCount,
            correctCount = user.correctCount + correctCount,
            updatedAt = Timestamp(Date())
        )
    }

    /**
     * Builds a new record with this session's time and questions added. The id, day and creation
     * time carry over unchanged.
     */
    private fun addRecordDelta(
        lapTime: Long,
        questionCount: Int,
        continuousDays: Int,
        dailyStudyRecord: DailyStudyRecord,
    ): DailyStudyRecord =
        DailyStudyRecord(
            id = dailyStudyRecord.id,
            studiedTime = dailyStudyRecord.studiedTime + lapTime,
            numberOfWords = dailyStudyRecord.numberOfWords + questionCount,
            studyStreak = continuousDays,
            date = dailyStudyRecord.date,
            createdAt = dailyStudyRecord.createdAt,
            updatedAt = Date()
        )

}
