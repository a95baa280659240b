/*
 * Converts the nested count object of a published book, holding __typename, quota and total, to
 * BookCalriLioCountQuery.PublishedCalriLioCount and back. Only quota may be null; __typename and
 * total are required on read.
 */
package app.graphql.adapter

import app.graphql.BookCalriLioCountQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookCalriLioCountQuotaAdapter : Adapter<BookCalriLioCountQuery.PublishedCalriLioCount> {
  /**
   * List positions map to the when branches: 0 is typename, 1 is quota and 2 is total.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "quota", "total")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookCalriLioCountQuery.PublishedCalriLioCount {
    var typename: String? = null
    var quota: Int? = null
    var total: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> quota = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        2 -> total = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Arguments are positional in the order typename, quota, total. An object with total 4 and
    // quota null gives quota = null and total = 4, while a missing __typename or total makes the
    // matching !! throw.
    return BookCalriLioCountQuery.PublishedCalriLioCount(typename!!, quota, total!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookCalriLioCountQuery.PublishedCalriLioCount,
  ) {
    // Writes the three keys in the same order as RESPONSE_NAMES, and emits quota as JSON null when
    // it is absent.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.typename)

    writer.name("quota")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.quota)

    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
  }
}
