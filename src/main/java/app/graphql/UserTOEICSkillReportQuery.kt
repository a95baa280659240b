/*
 * Defines a GraphQL query with no variables that fetches the user's skill report, which the server
 * returns as one of two concrete types selected by inline fragments with identical field sets.
 * Response parsing is handed to SkillReportsAdapter, and the nested data classes mirror the
 * selection tree. Because both fragments select the same fields, every shape exists twice: the
 * types ending in "1" serve the second fragment and the unsuffixed ones the first. Any field
 * change must be made in the query text, in both class families and in the adapter together.
 */
package app.graphql

import app.graphql.adapter.SkillReportsAdapter
import app.study.input.EnglishSkillCategory as EnglishSkillCategoryType
import app.study.input.EnglishSkillRank
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

class UserTOEICSkillReportQuery : Query<UserTOEICSkillReportQuery.Data> {
    companion object {
        /**
         * The two inline fragments repeat the same selection, so editing one without the other
         * makes the branches return different shapes.
         */
        val query: String
            get() = "query getUserTOEICSkillReport { skillReports { __typename ... on SkillCheckTOEICSkillReports { predictedTOEICScore { readingScore listeningScore listeningCorrectPercentage { part actualPercentage goalPercentage } readingCorrectPercentage { part actualPercentage goalPercentage } } userEnglishSkillSubcategories { id englishSkill { id englishSkillCategory { id name categoryType } name description } rank currentRankCompletedRate } lastUpdatedAt } ... on UsualTOEICSkillReports { predictedTOEICScore { readingScore listeningScore listeningCorrectPercentage { part actualPercentage goalPercentage } readingCorrectPercentage { part actualPercentage goalPercentage } } userEnglishSkillSubcategories { id englishSkill { id englishSkillCategory { id name categoryType } name description } rank currentRankCompletedRate } lastUpdatedAt } } }"
    }
    /**
     * A fixed identifier, not computed from the query text here, so editing the query string
     * leaves it unchanged.
     */
    override fun id(): String = "be826053037a95e712a87c1316f29d85f6c656808ee757269b2cf4ba9cd56e90"
    override fun document(): String = query
    override fun rootField() = operationRootField("Query")
    override fun name(): String = "getUserTOEICSkillReport"
    // The query takes no variables, so nothing is written.
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }

    /**
     * The server JSON is decoded by SkillReportsAdapter, and obj() wraps it as an object adapter
     * for the Data type.
     */
    override fun adapter(): Adapter<Data> = SkillReportsAdapter.obj()

    // Without variables, every instance of this query is equal to any other.
    override fun equals(other: Any?): Boolean = other != null && other::class == UserTOEICSkillReportQuery::class
    /**
     * This matches equals: every instance shares one hash, as it must for instances that all
     * compare equal.
     */
    override fun hashCode(): Int = UserTOEICSkillReportQuery::class.hashCode()

    /**
     * A null skillReports means the response carried no report object for this field.
     */
    data class Data(
        val skillReports: app.graphql.UserTOEICSkillReportQuery.SkillReports?
    ) : Query.Data
    /**
     * Callers tell the branches apart with __typename or with whichever fragment field is set; the
     * two nullable fields mirror the two inline fragments.
     */
    data class SkillReports(
        val __typename: String,
        val onSkillCheckTOEICSkillReports: app.graphql.UserTOEICSkillReportQuery.OnSkillCheckTOEICSkillReports?,
        val onUsualTOEICSkillReports: app.graphql.UserTOEICSkillReportQuery.OnUsualTOEICSkillReports?
    )
    /**
     * The second fragment in the query maps here, so its nested values use the "1" types.
     */
    data class OnUsualTOEICSkillReports(
        val predictedTOEICScore: app.graphql.UserTOEICSkillReportQuery.PredictedTOEICScore1,
        val userEnglishSkillSubcategories: List<app.graphql.UserTOEICSkillReportQuery.UserEnglishSkillSubcategory1>,
        val lastUpdatedAt: String
    )
    /**
     * lastUpdatedAt stays a raw String; nothing here parses it into a time value.
     */
    data class OnSkillCheckTOEICSkillReports(
        val predictedTOEICScore: app.graphql.UserTOEICSkillReportQuery.PredictedTOEICScore,
        val userEnglishSkillSubcategories: List<app.graphql.UserTOEICSkillReportQuery.UserEnglishSkillSubcategory>,
        val lastUpdatedAt: String
    )
    /**
     * These are field-for-field copies of PredictedTOEICScore, but as distinct types they are not
     * interchangeable without converting.
     */
    data class PredictedTOEICScore1(
        val readingScore: Int,
        val listeningScore: Int,
        val listeningCorrectPercentage: List<app.graphql.UserTOEICSkillReportQuery.ListeningCorrectPercentage1>,
        val readingCorrectPercentage: List<app.graphql.UserTOEICSkillReportQuery.ReadingCorrectPercentage1>
    )
    data class PredictedTOEICScore(
        val readingScore: Int,
        val listeningScore: Int,
        val listeningCorrectPercentage: List<app.graphql.UserTOEICSkillReportQuery.ListeningCorrectPercentage>,
        val readingCorrectPercentage: List<app.graphql.UserTOEICSkillReportQuery.ReadingCorrectPercentage>
    )
    /**
     * The range of currentRankCompletedRate is not checked here; rank is decoded into the
     * EnglishSkillRank type.
     */
    data class UserEnglishSkillSubcategory1(
        val id: String,
        val englishSkill: app.graphql.UserTOEICSkillReportQuery.EnglishSkill1,
        val rank: EnglishSkillRank,
        val currentRankCompletedRate: Double
    )
    data class UserEnglishSkillSubcategory(
        val id: String,
        val englishSkill: app.graphql.UserTOEICSkillReportQuery.EnglishSkill,
        val rank: EnglishSkillRank,
        val currentRankCompletedRate: Double
    )
    /**
     * part is a free String label, so the list order and which parts appear come from the
     * response.
     */
    data class ListeningCorrectPercentage1(
        val part: String,
        val actualPercentage: Double,
        val goalPercentage: Double
    )
    data class ListeningCorrectPercentage(
        val part: String,
        val actualPercentage: Double,
        val goalPercentage: Double
    )
    data class ReadingCorrectPercentage1(
        val part: String,
        val actualPercentage: Double,
        val goalPercentage: Double
    )
    data class ReadingCorrectPercentage(
        val part: String,
        val actualPercentage: Double,
        val goalPercentage: Double
    )
    data class EnglishSkill1(
        val id: String,
        val englishSkillCategory: app.graphql.UserTOEICSkillReportQuery.EnglishSkillCategory1,
        val name: String,
        val description: String
    )
    data class EnglishSkill(
        val id: String,
        val englishSkillCategory: app.graphql.UserTOEICSkillReportQuery.EnglishSkillCategory,
        val name: String,
        val description: String
    )
    /**
     * categoryType uses the aliased import EnglishSkillCategoryType, which keeps it from clashing
     * with the nested class named EnglishSkillCategory.
     */
    data class EnglishSkillCategory1(
        val id: String,
        val name: String,
        val categoryType: EnglishSkillCategoryType
    )
    data class EnglishSkillCategory(
        val id: String,
        val name: String,
        val categoryType: EnglishSkillCategoryType
    )
}
