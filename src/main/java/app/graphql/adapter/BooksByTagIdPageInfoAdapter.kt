/*
 * Converts the pagination info of the by-tag query: a required hasNextPage flag and an endCursor
 * that may be null. BooksByTagIdConnectionAdapter reads it through obj() as its pageInfo field.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import app.graphql.BooksByTagIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object BooksByTagIdPageInfoAdapter : Adapter<BooksByTagIdQuery.PageInfo> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BooksByTagIdQuery.PageInfo {
    var _hasNextPage: Boolean? = null
    var _endCursor: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // NullableStringAdapter accepts a JSON null, so the last page can report endCursor as
        // null; for example {"hasNextPage":false,"endCursor":null} gives PageInfo(false, null).
        1 -> _endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only hasNextPage is forced with !!, so a missing endCursor key leaves it null, just like an
    // explicit null.
    return BooksByTagIdQuery.PageInfo(
      hasNextPage = _hasNextPage!!,
      endCursor = _endCursor
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BooksByTagIdQuery.PageInfo,
  ) {
    writer.name("hasNextPage")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    writer.name("endCursor")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)
  }

  private val RESPONSE_NAMES: List<String> = listOf("hasNextPage","endCursor")
}
