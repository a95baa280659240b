/*
 * Fetches the daily word count from learning stats, calculated relative to a base time. The single
 * baseTime variable is written by LearningStatsBaseTimeInputAdapter, and the response is parsed
 * into Data by LearningStatsDataAdapter.
 */
package app.graphql

import app.graphql.adapter.LearningStatsBaseTimeInputAdapter
import app.graphql.adapter.LearningStatsDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * baseTime is sent as a plain String for the Time! variable, and no conversion or validation
 * happens here.
 */
class LearningStatsQuery(
    val baseTime: String
) : Query<LearningStatsQuery.Data> {
    override fun adapter(): Adapter<Data> = LearningStatsDataAdapter.obj()

    override fun document(): String = getDocument()

    /**
     * Equality and hashCode depend only on baseTime, so queries with the same baseTime are
     * interchangeable as keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is app.graphql.LearningStatsQuery) return false

        if (baseTime != other.baseTime) return false

        return true
    }

    override fun hashCode(): Int {
        return baseTime.hashCode()
    }

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "getQuestionResultLearningStats"

    override fun id(): String = "2e294a6ea986275d6e903635f07f65fb2ddd20a3621f6f0bd1a35b0bfe53cd4e"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        LearningStatsBaseTimeInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun toString(): String = "GetQuestionResultLearningStatsQuery(baseTime=$baseTime)"

    data class Data(val learningStats: LearningStats) : Query.Data

    /**
     * daily is nullable, so callers must handle a missing daily entry before reading wordCount.
     */
    data class LearningStats(val daily: Daily?)

    data class Daily(val wordCount: Int)

    companion object {
        fun getDocument(): String =
            "query getQuestionResultLearningStats(${'$'}baseTime: Time!) { learningStats(baseTime: ${'$'}baseTime) { daily { wordCount } } }"
    }
}
