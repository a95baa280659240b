/*
 * Reads and writes BookInterface, a book object whose fragments depend on its __typename. fromJson
 * first scans for __typename, then rewinds and parses the same object again for each fragment that
 * applies: OnPublishedBook through TagsAdapter and OnGeneratedBook through BookDetailsAdapter.
 * generatedBookDetail is always parsed through BookDetailAdapter. toJson writes __typename, then
 * lets each non-null fragment and the detail add their fields to the same object.
 */
package app.graphql.adapter

import app.book.BookDetailAdapter
import app.graphql.GetGeneratedBookQuery.BookInterface
import app.graphql.GetGeneratedBookQuery.OnGeneratedBook
import app.graphql.GetGeneratedBookQuery.OnPublishedBook
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object BookUnionAdapter : Adapter<BookInterface> {
  private val RESPONSE_NAMES = listOf("__typename")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookInterface {
    var __typename: String? = null
    // The loop ends once selectName gives an index outside RESPONSE_NAMES, and only __typename is
    // kept.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without __typename no fragment can be chosen, so parsing stops here.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // Each matching fragment re-reads the same object from the start
    var onPublishedBook: OnPublishedBook? = null
    // For example, a __typename of GeneratedBook fails this check and passes the next one, which
    // leaves onPublishedBook null.
    if (possibleTypes("PublishedBook").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onPublishedBook = TagsAdapter.fromJson(reader, customScalarAdapters)
    }

    var onGeneratedBook: OnGeneratedBook? = null
    if (possibleTypes("GeneratedBook").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onGeneratedBook = BookDetailsAdapter.fromJson(reader, customScalarAdapters)
    }

    // generatedBookDetail is read for every typename, so this rewind happens even when neither
    // fragment matched.
    reader.rewind()
    val generatedBookDetail = BookDetailAdapter.fromJson(reader, customScalarAdapters)
    return BookInterface(
        __typename = __typename,
        onPublishedBook = onPublishedBook,
        onGeneratedBook = onGeneratedBook,
        generatedBookDetail = generatedBookDetail,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookInterface
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No name precedes these calls, so each fragment adapter writes into this same object.
    if (value.onPublishedBook != null) {
      TagsAdapter.toJson(writer, customScalarAdapters, value.onPublishedBook)
    }
    if (value.onGeneratedBook != null) {
      BookDetailsAdapter.toJson(writer, customScalarAdapters, value.onGeneratedBook)
    }
    BookDetailAdapter.toJson(writer, customScalarAdapters, value.generatedBookDetail)
  }
}
