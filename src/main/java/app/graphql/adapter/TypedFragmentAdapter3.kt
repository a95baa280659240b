package app.graphql.adapter

import app.book.BookDetailEbookResourceAdapter
import app.graphql.GetBookDetailInfoQuery.EbookResourceSecondary
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for EbookResourceSecondary: reads __typename, then the fragment fields from the same
 * object.
 */
object TypedFragmentAdapter3 : Adapter<EbookResourceSecondary> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EbookResourceSecondary {
    var typename: String? = null
    while (true) {
      // Only __typename is read in this pass; the other names end the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again from the start for the fragment fields
    reader.rewind()
    // The fragment adapter reads its own fields after the rewind; without the rewind it would
    // start mid-object.
    val bookDetailEbookResource = BookDetailEbookResourceAdapter.fromJson(reader, customScalarAdapters)
    return EbookResourceSecondary(
      typename = typename!!,
      bookDetailEbookResource = bookDetailEbookResource
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: EbookResourceSecondary) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    // The fragment's fields go into the same object after __typename, with no wrapping name.
    BookDetailEbookResourceAdapter.toJson(writer, customScalarAdapters, value.bookDetailEbookResource)
  }

  private val RESPONSE_NAMES = listOf("__typename")
}
