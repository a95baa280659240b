/*
 * Declares the personalized TOEIC repository. A small piece of synchronous state, a list of wrong
 * question units plus the one that is current, sits next to suspend calls that return Result.
 * Those calls fetch tasks, reports, plans and question sets, and they create, update or save
 * records. Several fetches wrap a nullable entity, so success can still carry no data.
 */
package repository.personalize

import app.mapper.QuestionUnit
import app.task.entity.CreatePlanInput
import app.task.entity.GetPersonalizedLastWeekTOEICTaskEntity
import app.task.entity.PersonalizedTaskEntity
import app.task.entity.QuestionUnitsResponse2
import app.task.entity.SaveRecordsInput
import app.task.entity.SaveRecordsResult
import app.task.entity.ToeicPlanEntity
import app.task.entity.UpdatePlanInput
import app.task.entity.UserSkillReport

/**
 * The personalized TOEIC plan, tasks, reports and questions (held by no file; written from
 * [PersonalizeRepositoryImpl], which the injection components create).
 */
interface PersonalizeRepository {
    /**
     * Readable by anyone holding the repository, but it changes only through setWrongQuestionUnits
     * and clearWrongQuestionUnits.
     */
    val wrongQuestionUnits: List<QuestionUnit>
    /**
     * Nullable, so callers must handle the case where no current unit has been set.
     */
    fun getCurrentWrongQuestionUnit(): QuestionUnit?
    fun setWrongQuestionUnits(wrongQuestionUnits: List<QuestionUnit>)
    /**
     * The wrong-unit calls are not suspend, so they return at once without a Result.
     */
    fun clearWrongQuestionUnits()
    suspend fun getLearnPersonalizedUsualQuestions(id: String): Result<QuestionUnitsResponse2>
    /**
     * A successful Result may hold null, which is different from a failure.
     */
    suspend fun getPersonalizedToeicTask(): Result<PersonalizedTaskEntity?>
    suspend fun getPersonalizedLastWeekToeicTask(): Result<GetPersonalizedLastWeekTOEICTaskEntity?>
    suspend fun getLearnPersonalizedSkillCheckQuestions(id: String): Result<QuestionUnitsResponse2>
    suspend fun getUserTOEICSkillReport(): Result<UserSkillReport?>
    suspend fun getUserToeicPlan(): Result<ToeicPlanEntity?>
    /**
     * Creating and updating a plan take separate input types and return only Unit inside the
     * Result.
     */
    suspend fun saveCreatePersonalizeUserToeicPlan(input: CreatePlanInput): Result<Unit>
    suspend fun saveUpdatePersonalizeUserToeicPlan(input: UpdatePlanInput): Result<Unit>
    fun setCurrentWrongQuestionUnit(wrongQuestionUnit: QuestionUnit)
    suspend fun savePersonalizedStudiedRecords(input: SaveRecordsInput): Result<SaveRecordsResult>
}
