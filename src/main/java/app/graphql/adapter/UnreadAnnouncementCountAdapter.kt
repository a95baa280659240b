/*
 * Reads and writes the data of GetUnreadAnnouncementCountQuery, a single integer count. fromJson
 * locates the field with selectName, and toJson writes it back as a JSON number.
 */
package app.graphql.adapter

import app.graphql.GetUnreadAnnouncementCountQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UnreadAnnouncementCountAdapter: Adapter<Data> {
  private val FIELD_NAMES: List<String> = listOf("unreadAnnouncementCount")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var unreadAnnouncementCount: Int? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // IntAdapter reads the value as an Int, so a count of 0 is kept as 0 and stays distinct
        // from the field being missing.
        0 -> unreadAnnouncementCount = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If the count field is absent, the !! throws NullPointerException instead of defaulting to
    // zero.
    return Data(
      unreadAnnouncementCount = unreadAnnouncementCount!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("unreadAnnouncementCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.unreadAnnouncementCount)
  }
}
