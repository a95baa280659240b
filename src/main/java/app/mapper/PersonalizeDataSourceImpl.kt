package app.mapper

import app.graphql.CreateUserTOEICPlanMutation
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import app.graphql.GetPersonalizedToeicTaskQuery
import app.graphql.GetUserToeicPlanQuery
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.graphql.SavePersonalizedStudiedRecordsMutation
import app.graphql.UpdateUserTOEICPlanMutation
import app.graphql.UserTOEICSkillReportQuery
import app.graphql.mutationResult
import app.graphql.queryResult
import f4.E_2

/**
 * Implements ToeicApiService by sending one Apollo GraphQL operation per method and mapping its
 * data into the returned Result.
 */
class PersonalizeDataSourceImpl(
    private val apolloClient: e4.b_2
) : ToeicApiService {

    /**
     * Update keeps the plan id and passes every field, so the server receives the full plan rather
     * than a partial change.
     */
    override suspend fun saveUpdatePersonalizeUserToeicPlan(
        input: UpdateToeicPlanInput
    ): Result<Unit> = mutationResult(
        apolloClient,
        UpdateUserTOEICPlanMutation(
            input.id,
            E_2.a(input.readingScore),
            E_2.a(input.listeningScore),
            input.goalTotalScore,
            input.examDate,
        )
    ) { Unit }

    override suspend fun savePersonalizedStudiedRecords(
        input: SaveStudiedRecordsInput
    ): Result<SaveRecordsResult> {
        // Records are converted into entities before sending, and the response is mapped back into
        // a SaveRecordsResult.
        return mutationResult(
            apolloClient,
            SavePersonalizedStudiedRecordsMutation(
                inputs = input.toDalvaZaEntities()
            )
        ) { it.toSaveRecordsResult() }
    }

    override suspend fun saveCreatePersonalizeUserToeicPlan(
        input: CreatePersonalizedToeicPlanInput
    ): Result<Unit> {
        // Create sends no id, unlike the update call, so the plan identity comes from the server.
        return mutationResult(
            apolloClient,
            CreateUserTOEICPlanMutation(
                readingScore = E_2.a(input.readingScore),
                listeningScore = E_2.a(input.listeningScore),
                goalTotalScore = input.goalTotalScore,
                examDate = input.examDate
            )
        ) { Unit }
    }

    /**
     * Questions are fetched per subcategory id, while the skill check method below is keyed by
     * category id.
     */
    override suspend fun getLearnPersonalizedUsualQuestions(
        englishSkillSubcategoryId: String
    ): Result<CategorySummaryDto> = queryResult(
        apolloClient,
        LearnPersonalizedUsualQuestionsQuery(englishSkillSubcategoryId = englishSkillSubcategoryId)
    ) { queryResult ->
        queryResult.mapResponse()
    }

    /**
     * Each query method wraps the mapper call inside queryResult, so a failing request or mapping
     * surfaces as a failed Result.
     */
    override suspend fun getPersonalizedToeicTask(): Result<TaskEntity> {
        return queryResult(
            apolloClient,
            GetPersonalizedToeicTaskQuery()
        ) { queryResult ->
            queryResult.toExamResult()
        }
    }

    override suspend fun getPersonalizedLastWeekToeicTask(): Result<LastWeekTaskEntity> =
        queryResult(
            apolloClient,
            GetPersonalizedLastWeekTOEICTaskQuery()
        ) { queryResult ->
            queryResult.toLastWeekTaskEntity()
        }

    override suspend fun getLearnPersonalizedSkillCheckQuestions(
        englishSkillCategoryId: String
    ): Result<CategoryDto> =
        queryResult(
            apolloClient,
            GetLearnPersonalizedSkillCheckQuestionsQuery(
                englishSkillCategoryId = englishSkillCategoryId
            )
        ) { queryResult ->
            queryResult.toDomainList()
        }

    override suspend fun getUserTOEICSkillReport(): Result<UserSkillReport> =
        queryResult(
            apolloClient,
            UserTOEICSkillReportQuery()
        ) { queryResult ->
            queryResult.toSkillReport()
        }

    override suspend fun getUserToeicPlan(): Result<UserToeicPlan> =
        queryResult(
            apolloClient,
            GetUserToeicPlanQuery()
        ) { queryResult ->
            queryResult.toUserToeicPlan()
        }
}
