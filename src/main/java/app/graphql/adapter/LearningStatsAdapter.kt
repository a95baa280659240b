/*
 * Converts the top-level data of GetLearningStatsForBookDetailQuery. Its single required field,
 * learningStats, is a nested object that is parsed and written through TeldaVoAdapter wrapped by
 * obj().
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetLearningStatsForBookDetailQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearningStatsAdapter : Adapter<GetLearningStatsForBookDetailQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearningStatsForBookDetailQuery.Data {
        // Stays null unless learningStats is read; checkNotNull below then throws
        // IllegalStateException, so a response without it cannot produce Data.
        var _learningStats: GetLearningStatsForBookDetailQuery.LearningStats? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // TeldaVoAdapter parses the nested object's fields.
                0 -> _learningStats = TeldaVoAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return GetLearningStatsForBookDetailQuery.Data(
            learningStats = checkNotNull(_learningStats),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearningStatsForBookDetailQuery.Data,
    ) {
        writer.name("learningStats")
        // obj() wraps the nested adapter so the value is written inside its own JSON object under
        // the learningStats name.
        TeldaVoAdapter.obj().toJson(writer, customScalarAdapters, value.learningStats)
    }

    private val response_name = listOf("learningStats")
}
