/*
 * Converts the current score of SetToeicUserScoreMutation, three integers for total, reading and
 * listening, between JSON and SetToeicUserScoreMutation.Current. Each value is read with
 * IntAdapter, and all three are required.
 */
package app.graphql.adapter

import app.graphql.SetToeicUserScoreMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SetToeicUserScoreScoreAdapter : Adapter<SetToeicUserScoreMutation.Current> {
  /**
   * Indexes 0, 1 and 2 in fromJson refer to total, reading and listening, in that order.
   */
  private val FIELD_NAMES = listOf(
    "total",
    "reading",
    "listening"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SetToeicUserScoreMutation.Current {
    var _total: Int? = null
    var _reading: Int? = null
    var _listening: Int? = null
    // The loop accepts the three fields in any order and ends on any other selectName result; a
    // repeated field keeps its last value.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> _reading = IntAdapter.fromJson(reader, customScalarAdapters)
        2 -> _listening = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The assertions run in the order total, reading, listening before the object is built. An
    // object holding only total and reading therefore fails on listening with a
    // NullPointerException.
    val total = _total!!
    val reading = _reading!!
    val listening = _listening!!
    return SetToeicUserScoreMutation.Current(
      total = total,
      reading = reading,
      listening = listening
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SetToeicUserScoreMutation.Current
  ) {
    // Fields are written in FIELD_NAMES order, as name/value pairs inside the caller's object.
    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
    writer.name("reading")
    IntAdapter.toJson(writer, customScalarAdapters, value.reading)
    writer.name("listening")
    IntAdapter.toJson(writer, customScalarAdapters, value.listening)
  }
}
