/*
 * Reads and writes the OnBraviNexInfoExecuting value, whose single "progress" field is a JSON
 * number read and written through DoubleAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.DoubleAdapter
import app.graphql.ExecuteBraviNexMutation.OnBraviNexInfoExecuting
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads the numeric "progress" field of OnBraviNexInfoExecuting using Adapters.c.
 */
internal object ProgressDoubleAdapter :
  Adapter<OnBraviNexInfoExecuting> {
  private val RESPONSE_KEYS = listOf("progress")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): OnBraviNexInfoExecuting {
    var _progress: Double? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // DoubleAdapter reads any JSON number as a Double, so an integer 3 in the response arrives
        // as 3.0.
        0 -> _progress = DoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing "progress" leaves _progress null, and !! throws before the object is built.
    return OnBraviNexInfoExecuting(
      progress = _progress!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnBraviNexInfoExecuting
  ) {
    writer.name("progress")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.progress)
  }
}
