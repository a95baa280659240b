/*
 * Handles the executing state of the BraviNex info result, whose only field is a required progress
 * number, read and written as a Double.
 */
package app.graphql.adapter

import app.graphql.BraviNexInfoQuery.OnBraviNexInfoExecuting
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BraviNexInfoProgressAdapter : Adapter<OnBraviNexInfoExecuting> {
  private val RESPONSE_NAMES: List<String> = listOf(
        "progress"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnBraviNexInfoExecuting {
    var progress: Double? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // DoubleAdapter reads the JSON number as a Double, so an integer such as 1 becomes 1.0.
        0 -> progress = DoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing progress key throws at progress!!.
    return OnBraviNexInfoExecuting(
        progress = progress!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnBraviNexInfoExecuting
  ) {
    // Written into an object the caller has already opened.
    writer.name("progress")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.progress)
  }
}
