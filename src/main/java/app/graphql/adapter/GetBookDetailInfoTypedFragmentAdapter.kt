/*
 * Converts an ebook resource of the book detail query with a name loop for __typename, a rewind,
 * then BookDetailEbookResourceAdapter for the rest. toJson writes the two parts back into one
 * object in the same order.
 */
package app.graphql.adapter

import app.book.BookDetailEbookResourceAdapter
import app.graphql.GetBookDetailInfoQuery.EbookResource1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for EbookResource1: reads __typename, then the fragment fields from the same
 * object.
 */
object GetBookDetailInfoTypedFragmentAdapter : Adapter<EbookResource1> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EbookResource1 {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Any index besides 0 stops the loop. If __typename never appears, typename stays null and
        // the !! in the return throws NullPointerException.
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again from the start for the fragment fields
    reader.rewind()
    val bookDetailEbookResource = BookDetailEbookResourceAdapter.fromJson(reader, customScalarAdapters)
    return EbookResource1(
      __typename = typename!!,
      bookDetailEbookResource = bookDetailEbookResource
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: EbookResource1) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment adapter writes its own field names, so nothing is named between __typename and
    // these fields.
    BookDetailEbookResourceAdapter.toJson(writer, customScalarAdapters, value.bookDetailEbookResource)
  }

  /**
   * This list is declared after the methods but is set up with the object, before fromJson can
   * run.
   */
  private val RESPONSE_NAMES = listOf("__typename")
}
