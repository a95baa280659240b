/*
 * Reads and writes the top-level Data of the learning stats query. Its only field, learningStats,
 * is delegated to StudyStatisticsAdapter wrapped in obj(), so the nested JSON object is opened and
 * closed around it.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsQuery.Data
import app.graphql.GetLearningStatsQuery.LearningStats
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetLearningStatsDataAdapter : Adapter<Data> {
  private val RESPONSE_NAMES = listOf("learningStats")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var learningStats2: LearningStats? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> learningStats2 = StudyStatisticsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the response has no learningStats key, the !! throws instead of returning an empty Data.
    return Data(
        learningStats = learningStats2!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data
  ) {
    writer.name("learningStats")
    StudyStatisticsAdapter.obj().toJson(writer, customScalarAdapters,
        value.learningStats)
  }
}
