/*
 * Converts a QuestionCount between JSON and objects: fromJson collects the fields listed in
 * RESPONSE_NAMES into locals and then builds the value, while toJson writes both integers in the
 * same order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetStudyDataQuery.QuestionCount
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RememberedCountsAdapter : Adapter<QuestionCount> {
  /**
   * Each position here is the index selectName returns, so 0 means total and 1 means remembered in
   * the when below.
   */
  private val RESPONSE_NAMES =
    listOf(
      "total",
      "remembered",
    )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): QuestionCount {
    var total: Int? = null
    var remembered: Int? = null

    // The loop reads while selectName yields a listed index and stops at any other result, and a
    // repeated key just overwrites the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          total = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        1 -> {
          remembered = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // If either key never appeared, !! throws NullPointerException instead of building a partial
    // count.
    return QuestionCount(
      total = total!!,
      remembered = remembered!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QuestionCount,
  ) {
    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
    writer.name("remembered")
    IntAdapter.toJson(writer, customScalarAdapters, value.remembered)
  }
}
