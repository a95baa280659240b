package app.graphql.adapter

import app.graphql.BooksByTagIdQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Paging info for books by tag; hasNextPage is required, endCursor may stay null.
 */
internal object PageInfoAdapter3 : Adapter<BooksByTagIdQuery.PageInfo> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BooksByTagIdQuery.PageInfo {
    var _hasNextPage: Boolean? = null
    var _endCursor: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _hasNextPage = Adapters.f.fromJson(reader, customScalarAdapters)
        1 -> _endCursor = Adapters.i.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // endCursor stays null when absent, which callers receive alongside hasNextPage.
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
    writer.p("hasNextPage")
    Adapters.f.toJson(writer, customScalarAdapters, value.hasNextPage)
    writer.p("endCursor")
    Adapters.i.toJson(writer, customScalarAdapters, value.endCursor)
  }

  /**
   * Index 0 is hasNextPage and 1 is endCursor, matching the branches above.
   */
  private val RESPONSE_NAMES: List<String> = listOf("hasNextPage","endCursor")
}
