/*
 * Describes the GetLearningStatsForBookDetail GraphQL query as an Apollo Query. The document
 * string asks for learning statistics relative to a base time, and the nested data classes mirror
 * the shape of that selection. The Apollo client calls document, serializeVariables and adapter,
 * which pass the baseTime variable and the response parsing to adapters in app.graphql.adapter.
 */
package app.graphql

import app.graphql.adapter.BaseTimeInputAdapter
import app.graphql.adapter.LearningStatsAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetLearningStatsForBookDetailQuery(
    val baseTime: String,
) : Query<GetLearningStatsForBookDetailQuery.Data> {

    companion object {
        /**
         * The dollar signs are escaped so that $baseTime reaches the server as a GraphQL variable
         * and is not read as a Kotlin string template.
         */
        fun query() = "query GetLearningStatsForBookDetail(\$baseTime: Time!) { learningStats(baseTime: \$baseTime) { studiedTimeMs streak longestStreak studiedDays maxDailyStudiedWordCount word { total remembered } question { total remembered } daily { date wordCount questionCount studiedTimeMs } weekly { date wordCount questionCount studiedTimeMs } } }"
    }

    data class Data(val learningStats: LearningStats) : Query.Data

    /**
     * Property names match the selected fields one to one. Daily is nullable, so a missing daily
     * object becomes null, while weekly must always be a list.
     */
    data class LearningStats(
        val studiedTimeMs: Long,
        val streak: Int,
        val longestStreak: Int,
        val studiedDays: Int,
        val maxDailyStudiedWordCount: Int,
        val word: Word,
        val question: Question,
        val daily: Daily?,
        val weekly: List<Weekly>,
    )

    data class Question(
        val total: Int,
        val remembered: Int,
    )

    data class Daily(
        val date: String,
        val wordCount: Int,
        val questionCount: Int,
        val studiedTimeMs: Long,
    )

    data class Weekly(
        val date: String,
        val wordCount: Int,
        val questionCount: Int,
        val studiedTimeMs: Long,
    )

    data class Word(
        val total: Int,
        val remembered: Int,
    )

    override fun document() = Companion.query()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        /**
         * The adapter receives this query object itself as the source of the variable values.
         */
        BaseTimeInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun rootField() = operationRootField("Query")
    override fun name() = "GetLearningStatsForBookDetail"

    override fun id() = "7c1cf799d8681df1f25c247a31270c2fc975f3b17d77b23c7660c50f61f2db84"

    /**
     * obj() wraps LearningStatsAdapter as an object adapter, which parses the response data.
     */
    override fun adapter() = LearningStatsAdapter.obj()
}
