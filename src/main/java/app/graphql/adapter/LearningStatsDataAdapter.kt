/*
 * Decodes the top-level data of the learning stats query. Its single learningStats field is a
 * nested object, which DailyWordsAdapter reads and writes through the obj() wrapper.
 */
package app.graphql.adapter

import app.graphql.LearningStatsQuery.Data
import app.graphql.LearningStatsQuery.LearningStats
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearningStatsDataAdapter: Adapter<Data> {
  private val RESPONSE_NAMES = listOf("learningStats")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var learningStats: LearningStats? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Without nullable(), a JSON null here fails inside the nested adapter instead of reaching
        // the !! check below.
        0 -> learningStats = DailyWordsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // learningStats is required, so a response without it throws NullPointerException at !!
    // instead of returning empty data.
    return Data(
        learningStats = learningStats!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("learningStats")
    DailyWordsAdapter.obj().toJson(writer, customScalarAdapters, value.learningStats)
  }
}
