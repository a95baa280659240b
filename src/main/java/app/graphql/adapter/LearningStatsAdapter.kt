package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wrapper holding a single required learningStats object.
 */
object LearningStatsAdapter : Adapter<GetLearningStatsForBookDetailQuery.LearningStatsData> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearningStatsForBookDetailQuery.LearningStatsData {
        var _learningStats: GetLearningStatsForBookDetailQuery.LearningStats? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // TeldaVoAdapter parses the nested object's fields.
                0 -> _learningStats = Adapters.obj(TeldaVoAdapter).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Fails with IllegalStateException if learningStats was absent.
        return GetLearningStatsForBookDetailQuery.LearningStatsData(
            learningStats = checkNotNull(_learningStats),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearningStatsForBookDetailQuery.LearningStatsData,
    ) {
        writer.name("learningStats")
        Adapters.obj(TeldaVoAdapter).toJson(writer, customScalarAdapters, value.learningStats)
    }

    private val response_name = listOf("learningStats")
}
