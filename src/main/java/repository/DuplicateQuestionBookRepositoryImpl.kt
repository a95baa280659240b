/*
 * Keeps an in-memory list of question units and records study results for a book.
 * fetchQuestionUnitsByKey loads units from the API, replaces the stored list and makes its first
 * unit current. fetchQuestionUnits then serves either the whole stored list or just the current
 * unit. submitQuestionUnits saves a local study time, posts the answer records, reschedules
 * reminders from the user's streak and flags the book detail for refresh.
 */
package repository

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.DalvaZaRequest
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.StudiedRecordsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.notification.ReminderScheduler
import remotedatasource.UserRemoteDataSource
import dalvaza.DalvaZa
import java.time.LocalDateTime
import java.time.ZoneId

class DuplicateQuestionBookRepositoryImpl(
    private val context: Context,
    private val userManager: AppPreferences,
    private val prirovexAPIService: PrirovexAPIService,
    private val userRemoteDataSource: UserRemoteDataSource,
    private val notificationManager: ReminderScheduler,
) : QuestionUnitStore {
    /**
     * Backing list for questionUnits, fetchQuestionUnitsByKey and clearQuestionUnits; the getter
     * hands out this same mutable list, so later clears or reloads show through earlier reads.
     */
    private val wrongQuestionUnits = mutableListOf<QuestionUnitResponse>()
    override var currentQuestionUnit: QuestionUnitResponse? = null

    override var questionUnits: List<QuestionUnitResponse>
        get() = wrongQuestionUnits
        set(wrongQuestionUnits) {
        // Contents are replaced in place rather than swapping the reference, so holders of the
        // getter's list see the new units.
        this.wrongQuestionUnits.clear()
        this.wrongQuestionUnits.addAll(wrongQuestionUnits)
    }

    override fun clearQuestionUnits() = wrongQuestionUnits.clear()

    override suspend fun fetchQuestionUnits(exceptWrongQuestionUnits: Boolean): QuestionUnitsResponse =
        QuestionUnitsResponse(
            when {
                // With the flag set, only the current unit is returned, or an empty list when none
                // is current; otherwise the full stored list is returned.
                exceptWrongQuestionUnits -> currentQuestionUnit?.let { listOf(it) }
                else -> wrongQuestionUnits
            } ?: emptyList(),
        )

    override suspend fun fetchQuestionUnitsPage(
        toeicTestId: String,
        userId: String,
        page: Int,
    ): Result<QuestionUnitsResponse> = withContext(Dispatchers.IO) {
        // API failures come back as a failed Result instead of being thrown, and the call runs on
        // the IO dispatcher.
        runCatching {
            prirovexAPIService.getQuestionUnits(
                toeicTestId,
                userId,
                "all",
                page,
            )
        }
    }

    override suspend fun fetchQuestionUnitsByKey(
        toeicTestId: String,
        userId: String,
        key: String,
        order: Int,
    ) = runCatching {
        val result = prirovexAPIService.getQuestionUnits(
            toeicTestId,
            userId,
            key,
            order,
        )
        // An empty response counts as a failure, so the stored list and current unit stay as they
        // were.
        if (result.questionUnits.isEmpty()) throw AppError.ToeicError
        wrongQuestionUnits.clear()
        wrongQuestionUnits.addAll(result.questionUnits)
        currentQuestionUnit = result.questionUnits.firstOrNull()
        result
    }

    override suspend fun submitQuestionUnits(
        toeicTestId: String,
        userId: String,
        dalvaZa: List<DalvaZa>,
    ): Result<Unit> {
        val request = StudiedRecordsRequest(
            dalvaZa.map {
                DalvaZaRequest(
                    questionId = it.questionId,
                    selectedQuestionChoiceIds = it.selectedQuestionChoiceIds,
                    beginDatetimeMs = it.beginDatetimeMs,
                    endDatetimeMs = it.endDatetimeMs,
                    displayedTimeMs = it.displayedTimeMs,
                    answerResult = it.answerResult,
                )
            },
        )
        // The study time is saved before posting, so it is kept even if the post fails.
        userManager.setToeicBookStudiedAt(
            context,
            toeicTestId,
            LocalDateTime.now().atZone(
                ZoneId.systemDefault(),
            ).toInstant().toEpochMilli(),
        )

        return runCatching {
            // schedule notifications
            prirovexAPIService.postStudiedRecords(toeicTestId, userId, request).run {
                // If fetching the user fails, reminders are simply not rescheduled, and the submit
                // still succeeds.
                userRemoteDataSource.getUser().getOrNull()?.let {
                    notificationManager.scheduleReminders(dayCount = it.currentStudyStreak)
                }
            }
            // Reached only after the post succeeds, so a failed post leaves the flag unchanged.
            userManager.setShouldUpdateBookDetail(context, true)
            Unit
        }
    }
}
