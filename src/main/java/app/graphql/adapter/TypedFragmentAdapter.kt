/*
 * Reads and writes GetBookDetailInfoQuery.Author by pairing its "__typename" with the fields that
 * BookAuthorAdapter handles from the same JSON object. fromJson scans for "__typename", then
 * rewinds and lets BookAuthorAdapter read the object again. toJson writes "__typename" and then
 * BookAuthorAdapter's fields into that one object.
 */
package app.graphql.adapter

import app.book.BookAuthorAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedFragmentAdapter : Adapter<GetBookDetailInfoQuery.Author> {
    private val RESPONSE_NAMES = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.Author {
        var typename: String? = null
        // A result other than 0 ends the loop. The rewind that follows needs a reader that can go
        // back, such as the buffered one that obj(true) provides.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object's fields
        reader.rewind()
        val bookDetailBookAuthor = BookAuthorAdapter
            .fromJson(reader, customScalarAdapters)

        // A missing "__typename" leaves typename null, and !! throws a NullPointerException.
        return GetBookDetailInfoQuery.Author(
            __typename = typename!!,
            bookDetailBookAuthor = bookDetailBookAuthor
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.Author) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No field name is written for the fragment; its fields go straight into the same object
        // after "__typename".
        BookAuthorAdapter.toJson(writer, customScalarAdapters, value.bookDetailBookAuthor)
    }
}
