/*
 * Implements ToeicApiService by sending each call as a generated Apollo GraphQL operation through
 * the injected ApolloClient. Writes go through mutationResult and reads through queryResult, and
 * each is given a lambda that maps the operation's response into the domain type returned inside
 * Result. The class holds no state besides the client, so its methods are independent and can be
 * called in any order.
 */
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
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional

class PersonalizeDataSourceImpl(
    private val apolloClient: ApolloClient
) : ToeicApiService {

    /**
     * Reading and listening scores are nullable and are wrapped with Optional.presentIfNotNull, so
     * a null score is left out of the mutation's variables instead of being sent as an explicit
     * null. The id, goal total score and exam date are always sent. The mapper ignores the
     * response and yields Unit, so callers only learn success or failure.
     */
    override suspend fun postListeningResult(
        input: UpdateToeicPlanInput
    ): Result<Unit> = apolloClient.mutationResult(
        UpdateUserTOEICPlanMutation(
            input.id,
            Optional.presentIfNotNull(input.readingScore),
            Optional.presentIfNotNull(input.listeningScore),
            input.goalTotalScore,
            input.examDate,
        )
    ) { Unit }

    /**
     * toDalvaZaEntities turns the input into the mutation's inputs argument, and
     * toSaveRecordsResult maps the response back into SaveRecordsResult.
     */
    override suspend fun saveStudiedRecords(
        input: SaveStudiedRecordsInput
    ): Result<SaveRecordsResult> {
        return apolloClient.mutationResult(
            SavePersonalizedStudiedRecordsMutation(
                inputs = input.toDalvaZaEntities()
            )
        ) { it.toSaveRecordsResult() }
    }

    /**
     * Handles nullable scores the same way as postListeningResult, but passes no id argument.
     */
    override suspend fun createPersonalizedToeicPlan(
        input: CreatePersonalizedToeicPlanInput
    ): Result<Unit> {
        return apolloClient.mutationResult(
            CreateUserTOEICPlanMutation(
                readingScore = Optional.presentIfNotNull(input.readingScore),
                listeningScore = Optional.presentIfNotNull(input.listeningScore),
                goalTotalScore = input.goalTotalScore,
                examDate = input.examDate
            )
        ) { Unit }
    }

    override suspend fun fetchCategorySummary(
        englishSkillSubcategoryId: String
    ): Result<CategorySummaryDto> = apolloClient.queryResult(
        LearnPersonalizedUsualQuestionsQuery(englishSkillSubcategoryId = englishSkillSubcategoryId)
    ) { queryResult ->
        queryResult.mapResponse()
    }

    /**
     * The Result holds a nullable TaskEntity, so a successful call can still carry null when
     * toExamResult returns nothing.
     */
    override suspend fun fetchExamResult(): Result<TaskEntity?> {
        return apolloClient.queryResult(
            GetPersonalizedToeicTaskQuery()
        ) { queryResult ->
            queryResult.toExamResult()
        }
    }

    override suspend fun fetchListeningResultHistory(): Result<LastWeekTaskEntity?> =
        apolloClient.queryResult(
            GetPersonalizedLastWeekTOEICTaskQuery()
        ) { queryResult ->
            queryResult.toLastWeekTaskEntity()
        }

    override suspend fun fetchCategory(
        englishSkillCategoryId: String
    ): Result<CategoryDto> =
        apolloClient.queryResult(
            GetLearnPersonalizedSkillCheckQuestionsQuery(
                englishSkillCategoryId = englishSkillCategoryId
            )
        ) { queryResult ->
            queryResult.toDomainList()
        }

    override suspend fun fetchUserSkillReport(): Result<UserSkillReport?> =
        apolloClient.queryResult(
            UserTOEICSkillReportQuery()
        ) { queryResult ->
            queryResult.toSkillReport()
        }

    override suspend fun fetchUserToeicPlan(): Result<UserToeicPlan?> =
        apolloClient.queryResult(
            GetUserToeicPlanQuery()
        ) { queryResult ->
            queryResult.toUserToeicPlan()
        }
}
