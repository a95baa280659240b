/*
 * Converts a resource between JSON and ResourcePart. Reading accepts the five fields in any order,
 * lets a later duplicate replace an earlier one, and ends on any other selectName result; writing
 * emits the fields in FIELD_NAMES order. There is no __typename field, so callers that rewind hand
 * this adapter the whole node object.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ResourcePartAdapter : Adapter<ResourcePart> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ResourcePart {
    var id: String? = null
    var name: String? = null
    var orderNumber: Int? = null
    var playbackSeconds: Int? = null
    var url: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> playbackSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
        4 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field is required: one missing from the JSON leaves its variable null, and the !!
    // throws a NullPointerException before any ResourcePart exists.
    return ResourcePart(
      id = id!!, 
      name = name!!, 
      orderNumber = orderNumber!!, 
      playbackSeconds = playbackSeconds!!, 
      url = url!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ResourcePart
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("orderNumber")
    IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
    writer.name("playbackSeconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.playbackSeconds)
    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)
  }

  /**
   * The indexes here must match the when branches in fromJson; reordering one without the other
   * assigns values to the wrong fields.
   */
  private val FIELD_NAMES = listOf(
    "id",
    "name",
    "orderNumber",
    "playbackSeconds",
    "url"
  )
}
