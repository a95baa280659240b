/*
 * Writes the single id variable of ReadAnnouncementMutation as a string into an object the caller
 * has already opened; reading it back is not supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.ReadAnnouncementMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ReadAnnouncementIdInputAdapter : Adapter<ReadAnnouncementMutation> {
  /**
   * Every call throws IllegalStateException, so only toJson produces output.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadAnnouncementMutation = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ReadAnnouncementMutation,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
