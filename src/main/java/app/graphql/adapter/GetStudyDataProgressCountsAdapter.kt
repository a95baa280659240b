/*
 * Reads and writes the total and remembered counts of GetStudyDataQuery.WordCount.
 * GetStudyDataTeldaVoAdapter wraps it with obj(false) for its wordCount field, so that wrapper,
 * not this adapter, handles the enclosing object.
 */
package app.graphql.adapter

import app.graphql.GetStudyDataQuery.WordCount
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetStudyDataProgressCountsAdapter : Adapter<WordCount> {

  /**
   * Index 0 is total and index 1 is remembered, matching the branches below.
   */
  private val FIELD_NAMES: List<String> = listOf(
    "total",
    "remembered"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordCount {
    var total: Int? = null
    var remembered: Int? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> total = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> remembered = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both counts are required, so if either key was absent its !! throws NullPointerException.
    return WordCount(
      total = total!!,
      remembered = remembered!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WordCount) {
    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
    writer.name("remembered")
    IntAdapter.toJson(writer, customScalarAdapters, value.remembered)
  }
}
