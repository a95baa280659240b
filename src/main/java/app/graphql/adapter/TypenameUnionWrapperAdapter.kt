/*
 * Reads and writes the EbookResource of GetBookDetailInfoQuery by pairing its __typename with the
 * fields parsed by BookDetailEbookResourceAdapter. fromJson reads __typename first and then hands
 * the same object to that fragment adapter. toJson writes __typename and lets the fragment adapter
 * add its fields into the same object without nesting.
 */
package app.graphql.adapter

import app.book.BookDetailEbookResourceAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameUnionWrapperAdapter : Adapter<GetBookDetailInfoQuery.EbookResource> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBookDetailInfoQuery.EbookResource {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment adapter reads the same object again from its start
        reader.rewind()
        // The fragment is parsed unconditionally, with no check of _typename against a type
        // condition.
        val bookDetailEbookResource = BookDetailEbookResourceAdapter.fromJson(reader, customScalarAdapters)
        // If __typename was absent, _typename!! throws NullPointerException here, after the
        // fragment has already been parsed.
        return GetBookDetailInfoQuery.EbookResource(
            __typename = _typename!!,
            bookDetailEbookResource = bookDetailEbookResource
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBookDetailInfoQuery.EbookResource,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        BookDetailEbookResourceAdapter.toJson(writer, customScalarAdapters, value.bookDetailEbookResource)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
