/*
 * Decodes the book interface of the book detail query, which may be one of several concrete types.
 * fromJson first reads only __typename. For each type condition that matches, it rewinds and lets
 * the matching fragment adapter read the whole object again. Finally it rewinds once more and
 * always reads the bookDetail fragment. toJson writes __typename and then lets each present
 * fragment adapter write its own fields into the same JSON object.
 */
package app.graphql.adapter

import app.book.BookDetailAdapter2
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoBookUnionAdapter : Adapter<GetBookDetailInfoQuery.BookInterface> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.BookInterface {
        var __typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // check throws IllegalStateException with this message when the object has no __typename,
        // because the type tests below depend on it.
        check(__typename != null) {
            "__typename was not found"
        }



        // check if __typename is of type PublishedBook
        var onPublishedBook: GetBookDetailInfoQuery.OnPublishedBook? = null
        // For example, __typename "PublishedBook" passes this test and "ForSchoolBook" does not,
        // leaving onPublishedBook null.
        if (possibleTypes("PublishedBook").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null))  {
            // The rewind is needed because the typename loop has already moved the reader past the
            // object's fields.
            reader.rewind()
            onPublishedBook = GetBookDetailInfoBookDetailsAdapter.fromJson(reader, customScalarAdapters)
        }
// check if __typename is of type ForSchoolBook
        var onForSchoolBook: GetBookDetailInfoQuery.OnForSchoolBook? = null
        if (possibleTypes("ForSchoolBook").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null))  {
            reader.rewind()
            onForSchoolBook = BookSummaryAdapter.fromJson(reader, customScalarAdapters)
        }

        // This rewind runs on every path. bookDetail is read whichever type matched, and the
        // reader may sit at the end of an earlier fragment read.
        reader.rewind()

        val bookDetail = BookDetailAdapter2.fromJson(reader, customScalarAdapters)

        return GetBookDetailInfoQuery.BookInterface(
            __typename = __typename,
            onPublishedBook = onPublishedBook,
            onForSchoolBook = onForSchoolBook,
            bookDetail = bookDetail
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.BookInterface) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Absent fragments are skipped, so for a ForSchoolBook only the BookSummaryAdapter fields
        // follow __typename.
        if (value.onPublishedBook != null) {
            GetBookDetailInfoBookDetailsAdapter.toJson(writer, customScalarAdapters, value.onPublishedBook)
        }

        if (value.onForSchoolBook != null) {
            BookSummaryAdapter.toJson(writer, customScalarAdapters, value.onForSchoolBook)
        }

        // No writer.name call comes before the fragment adapters, so their fields land flat in the
        // current object.
        BookDetailAdapter2.toJson(writer, customScalarAdapters, value.bookDetail)

    }
}
