/*
 * Decodes the book result by type condition. It first scans for __typename. Then, for each type
 * condition that the typename satisfies, it rewinds to the start of the object and lets the
 * matching adapter read its fields. Finally it rewinds once more so BookDetailAdapter2 reads the
 * shared fields. Since every pass starts from the beginning, the reader must support rewind.
 * toJson writes __typename, then whichever type-specific parts are present, then the shared
 * detail, all into one open object.
 */
package app.graphql.adapter

import app.book.BookDetailAdapter2
import app.graphql.BookCalriLioCountQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object BookCalriLioCountBookUnionAdapter : Adapter<BookCalriLioCountQuery.BookInterface> {

  override fun fromJson(reader : JsonReader, customScalarAdapters : CustomScalarAdapters) : BookCalriLioCountQuery.BookInterface {
    var __typename : String? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without a typename neither condition can be evaluated, so the response is rejected with
    // IllegalStateException rather than built with both parts null.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    var onPublishedBook : BookCalriLioCountQuery.OnPublishedBook? = null
    // possibleTypes("PublishedBook") matches only that typename; for example __typename
    // "ForSchoolBook" skips this branch, leaves onPublishedBook null and fills onForSchoolBook
    // below.
    if (possibleTypes("PublishedBook").evaluate(customScalarAdapters.adapterContext.variables(),
            __typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onPublishedBook = BookCalriLioCountCalriLioCountAdapter.fromJson(reader, customScalarAdapters)
    }

    var onForSchoolBook : BookCalriLioCountQuery.OnForSchoolBook? = null
    if (possibleTypes("ForSchoolBook").evaluate(customScalarAdapters.adapterContext.variables(),
            __typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onForSchoolBook = CalriLioCountAdapter.fromJson(reader, customScalarAdapters)
    }

    // Runs whatever the typename is, so bookDetail is always read; without this rewind the detail
    // adapter would start where the previous pass stopped.
    reader.rewind()
    val bookDetail = BookDetailAdapter2.fromJson(reader, customScalarAdapters)

    return BookCalriLioCountQuery.BookInterface(
        __typename = __typename,
        onPublishedBook = onPublishedBook,
        onForSchoolBook = onForSchoolBook,
        bookDetail = bookDetail
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
    value   : BookCalriLioCountQuery.BookInterface
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // A null part is skipped, so only the fields of the matched type end up in the output.
    if (value.onPublishedBook != null) {
      BookCalriLioCountCalriLioCountAdapter.toJson(writer, customScalarAdapters, value.onPublishedBook)
    }
    if (value.onForSchoolBook != null) {
      CalriLioCountAdapter.toJson(writer, customScalarAdapters, value.onForSchoolBook)
    }

    BookDetailAdapter2.toJson(writer, customScalarAdapters, value.bookDetail)
  }

  private val RESPONSE_NAMES = listOf("__typename")
}
