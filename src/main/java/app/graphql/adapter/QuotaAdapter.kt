/*
 * Converts SchoolCalriLioCount between JSON and the model. It carries its GraphQL __typename
 * together with the quota and total counts.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.BookCalriLioCountQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes SchoolCalriLioCount; quota may be null, but __typename and total are required.
 */
object QuotaAdapter : Adapter<BookCalriLioCountQuery.SchoolCalriLioCount> {
  private val FIELD_NAMES = listOf("__typename", "quota", "total")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCalriLioCountQuery.SchoolCalriLioCount {
    var _typename: String? = null
    var _quota: Int? = null
    var _total: Int? = null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // NullableIntAdapter accepts a JSON null here. A quota that is absent altogether also
        // stays null, so the model cannot tell the two cases apart.
        1 -> _quota = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        2 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return BookCalriLioCountQuery.SchoolCalriLioCount(
      typename = _typename!!,
      quota = _quota,
      total = _total!!
    )
  }

  /**
   * Writes all three names in a fixed order, including quota when it is null.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCalriLioCountQuery.SchoolCalriLioCount) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    writer.name("quota")
    // A null quota is written as an explicit JSON null rather than being left out, so a round trip
    // turns an absent quota into a null one.
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.quota)
    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
  }
}
