/*
 * Reads and writes the progress object of FindOrCreateGeneratedBookMutation, whose single
 * lastStudiedAt field is kept as a plain String and never parsed.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.FindOrCreateGeneratedBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object LastStudiedAtAdapter : Adapter<FindOrCreateGeneratedBookMutation.Progress> {
  private val FIELD_NAMES = listOf("lastStudiedAt")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindOrCreateGeneratedBookMutation.Progress {
    var lastStudiedAt: String? = null
    // The loop ends as soon as selectName returns anything other than 0.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> lastStudiedAt = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A payload without lastStudiedAt leaves the local null, so !! throws NullPointerException
    // instead of building a Progress.
    return FindOrCreateGeneratedBookMutation.Progress(
        lastStudiedAt = lastStudiedAt!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindOrCreateGeneratedBookMutation.Progress) {
    writer.name("lastStudiedAt")
    StringAdapter.toJson(writer, customScalarAdapters, value.lastStudiedAt)
  }
}
