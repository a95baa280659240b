package link.prirovex.mikanandroid.ui.online_exam

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.DailyStudyRecordRepository
import repository.UserRepository
import repository.UserWithDailyStudyRecordRepository
import com.google.firebase.Timestamp
import model.DailyStudyRecord
import model.StudyRecord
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

    var updating = false

    @Suppress("LongMethod", "ComplexMethod")
    fun update(
        questionCount: Int,
        lapTime: Long,
    ) = viewModelScope.launch {
        // If the user cannot be loaded, nothing is written.
        val user = this@OnlineTestViewModel.userRepository.getUser().getOrElse {
            Timber.d(it)
            return@launch
        }
        val updatedUser: StudyRecord
        // Both records are read before any write, so the decisions below use the values from
        // before this session.
        val yesterdayDailyStudyRecord = withContext(Dispatchers.IO) {
            dailyStudyRecordRepository.fetchRecord(1)
        }
        val dailyStudyRecord = withContext(Dispatchers.IO) {
            dailyStudyRecordRepository.fetchRecord(0)
        }
        // The daily question total never goes down. For example, a stored 30 with 10 done before
        // and 5 now gives 30, while 28 done before and 5 now gives 33.
        val dailyQuestionCount =
            if (dailyStudyRecord.questionCount + questionCount > user.dailyQuestionCount) {
                dailyStudyRecord.questionCount + questionCount
            } else {
                user.dailyQuestionCount
            }
        // A zero duration on today's record means this is the first session counted today, so the
        // streak and record count are advanced only then. Later sessions on the same day take the
        // else branch and only add questions and time.
        if (dailyStudyRecord.duration == 0L) {
            // The streak carries on only if the record fetched with 1 has some duration. Otherwise
            // it restarts at 1 in buildUpdatedUser.
            val isContinue = yesterdayDailyStudyRecord.duration != 0L
            updatedUser = buildUpdatedUser(
                isContinue = isContinue,
                user = user,
                questionCount = questionCount,
                lapTime = lapTime,
                dailyQuestionCount = dailyQuestionCount,
                correctCount = user.correctCount
            )
        } else {
            updatedUser = user.copy(
                questionCount = user.questionCount + questionCount,
                totalDuration = user.totalDuration + lapTime.toInt(),
                dailyQuestionCount = dailyQuestionCount,
                updatedAt = Timestamp(Date())
            )
        }
        userRepository.updateUser(updatedUser, updating)

        // The daily record takes its streak from the updated user, so both keep the same
        // continuousDays.
        val updatedDailyStudyRecord = addRecordDelta(
            lapTime = lapTime,
            questionCount = questionCount,
            continuousDays = updatedUser.continuousDays,
            dailyStudyRecord = dailyStudyRecord
        )
        // The daily record and the user are saved together. The user is also written on its own
        // just above.
        userWithDailyStudyRecordRepository.save(updatedDailyStudyRecord, updatedUser, updating)
    }

    private fun buildUpdatedUser(
        isContinue: Boolean,
        user: StudyRecord,
        questionCount: Int,
        lapTime: Long,
        dailyQuestionCount: Int,
        correctCount: Int
    ): StudyRecord {
        val nextContinuousDays = if (isContinue) {
            user.continuousDays + 1
        } else {
            1
        }
        // The highest streak only grows.
        val maxContinuousDays = if (nextContinuousDays > user.maxContinuousDays) {
            nextContinuousDays
        } else {
            user.maxContinuousDays
        }
        return user.copy(
            continuousDays = nextContinuousDays,
            maxContinuousDays = maxContinuousDays,
            recordCount = user.recordCount + 1,
            questionCount = user.questionCount + questionCount,
            totalDuration = user.totalDuration + lapTime.toInt(),
            dailyQuestionCount = dailyQuestionCount,
            correctCount = user.correctCount + correctCount,
            updatedAt = Timestamp(Date())
        )
    }

    /**
     * Builds a new record with this session's time and questions added. The id, correct count and
     * creation time carry over unchanged.
     */
    private fun addRecordDelta(
        lapTime: Long,
        questionCount: Int,
        continuousDays: Int,
        dailyStudyRecord: DailyStudyRecord,
    ): DailyStudyRecord =
        DailyStudyRecord(
            id = dailyStudyRecord.id,
            duration = dailyStudyRecord.duration + lapTime,
            questionCount = dailyStudyRecord.questionCount + questionCount,
            continuousDays = continuousDays,
            correctCount = dailyStudyRecord.correctCount,
            createdAt = dailyStudyRecord.createdAt,
            updatedAt = Date()
        )

}
