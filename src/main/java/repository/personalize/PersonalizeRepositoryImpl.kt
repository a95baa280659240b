/*
 * Wraps a remote TOEIC API service so callers get domain entities: each successful response is
 * converted with a mapping extension, and failures pass through unchanged as Result. Besides the
 * network calls, it keeps in-memory state: a list of question units and a current unit. The two
 * question-loading methods replace that state on success, and the setters change it directly.
 * getCurrentWrongQuestionUnit reflects a load only after that load's Result has succeeded. Saving
 * studied records also sets a preference flag through the PreferenceStore.
 */
package repository.personalize

import android.content.Context
import app.mapper.QuestionUnit
import app.mapper.ToeicApiService
import app.quiz.settings.PreferenceStore
import app.task.entity.CreatePlanInput
import app.task.entity.GetPersonalizedLastWeekTOEICTaskEntity
import app.task.entity.PersonalizedTaskEntity
import app.task.entity.QuestionUnitsResponse2
import app.task.entity.SaveRecordsInput
import app.task.entity.SaveRecordsResult
import app.task.entity.ToeicPlanEntity
import app.task.entity.UpdatePlanInput
import app.task.entity.UserSkillReport
import app.task.entity.toCreatePlanEntity
import app.task.entity.toEnglishSkillCategory
import app.task.entity.toEntity
import app.task.entity.toPersonalizedTaskEntity
import app.task.entity.toSaveRecordsEntity
import app.task.entity.toSaveResult
import app.task.entity.toToeicPlanEntity
import app.task.entity.toUpdatePlanEntity
import app.task.entity.toUserSkillReport

class PersonalizeRepositoryImpl(
    private val context: Context,
    private val remoteDatasource: ToeicApiService,
    private val userManager: PreferenceStore
) : PersonalizeRepository {

    /**
     * Backing list for wrongQuestionUnits. The public getter hands out this same object, so a list
     * a caller holds changes when later loads or setters clear and refill it.
     */
    private val _wrongQuestionUnits = mutableListOf<QuestionUnit>()
    override val wrongQuestionUnits: List<QuestionUnit> get() = _wrongQuestionUnits
    /**
     * Null until a load with at least one unit succeeds or setCurrentWrongQuestionUnit is called;
     * neither setWrongQuestionUnits nor clearWrongQuestionUnits resets it.
     */
    private var _currentWrongQuestionUnit: QuestionUnit? = null
    override fun getCurrentWrongQuestionUnit(): QuestionUnit? = _currentWrongQuestionUnit
    override fun setWrongQuestionUnits(wrongQuestionUnits: List<QuestionUnit>) {
        _wrongQuestionUnits.clear()
        _wrongQuestionUnits.addAll(wrongQuestionUnits)
    }
    override fun clearWrongQuestionUnits() {
        _wrongQuestionUnits.clear()
    }
    override suspend fun getLearnPersonalizedUsualQuestions(id: String): Result<QuestionUnitsResponse2> {
        val response = remoteDatasource.fetchCategorySummary(id)
            .map { response -> response.toEnglishSkillCategory() }
        // Cache the loaded units and make the first one the current unit
        response.onSuccess {
            // A failed result leaves both the cache and the current unit unchanged.
            it.questionUnits.let { questionUnits ->
                _wrongQuestionUnits.clear()
                _wrongQuestionUnits.addAll(questionUnits)
                // With an empty unit list, the cache ends up empty but the previous current unit
                // is kept.
                questionUnits.firstOrNull()?.let {
                    _currentWrongQuestionUnit = it
                }
            }
        }
        return response
    }
    /**
     * The API body may be null; a null body succeeds as a null entity rather than a failure.
     */
    override suspend fun getPersonalizedToeicTask(): Result<PersonalizedTaskEntity?> {
        return remoteDatasource.fetchExamResult().map { response ->
            response?.toPersonalizedTaskEntity()
        }
    }
    override suspend fun getPersonalizedLastWeekToeicTask(): Result<GetPersonalizedLastWeekTOEICTaskEntity?> {
        return remoteDatasource.fetchListeningResultHistory().map { response ->
            response?.toEntity()
        }
    }
    /**
     * Caches the same way as the usual-questions load, but the units come from fetchCategory
     * instead of fetchCategorySummary.
     */
    override suspend fun getLearnPersonalizedSkillCheckQuestions(id: String): Result<QuestionUnitsResponse2> {
        val response = remoteDatasource.fetchCategory(id)
            .map { response -> response.toEnglishSkillCategory() }
        response.onSuccess {
            it.questionUnits.let { questionUnits ->
                _wrongQuestionUnits.clear()
                _wrongQuestionUnits.addAll(questionUnits)
                questionUnits.firstOrNull()?.let {
                    _currentWrongQuestionUnit = it
                }
            }
        }
        return response
    }
    override suspend fun getUserTOEICSkillReport(): Result<UserSkillReport?> {
        return remoteDatasource.fetchUserSkillReport().map { response ->
            response?.toUserSkillReport()
        }
    }
    override suspend fun getUserToeicPlan(): Result<ToeicPlanEntity?> {
        return remoteDatasource.fetchUserToeicPlan().map { response ->
            response?.toToeicPlanEntity()
        }
    }
    override suspend fun saveCreatePersonalizeUserToeicPlan(input: CreatePlanInput): Result<Unit> {
        return remoteDatasource.createPersonalizedToeicPlan(input.toCreatePlanEntity())
    }
    override suspend fun saveUpdatePersonalizeUserToeicPlan(input: UpdatePlanInput): Result<Unit> {
        // The update payload is sent through postListeningResult, and the Result is returned as
        // the service gives it.
        return remoteDatasource.postListeningResult(input.toUpdatePlanEntity())
    }
    override fun setCurrentWrongQuestionUnit(wrongQuestionUnit: QuestionUnit) {
        _currentWrongQuestionUnit = wrongQuestionUnit
    }
    override suspend fun savePersonalizedStudiedRecords(input: SaveRecordsInput): Result<SaveRecordsResult> {
        // The flag is written before the request, so it stays true even when the save fails.
        userManager.setRecordsUpdated(context, true)
        return remoteDatasource.saveStudiedRecords(input.toSaveRecordsEntity()).map { response ->
            response.toSaveResult()
        }
    }
}
