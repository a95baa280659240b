/*
 * Reads and writes the Data of GetTagsQuery, whose single field bookTags is a list of objects
 * handled by IdNameAdapter. fromJson returns once the reader has no listed field left, and toJson
 * writes that one key.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetTagsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [GetTagsQuery.Data] for Apollo */
object BookTagsDataAdapter : Adapter<GetTagsQuery.Data> {
    private val FIELD_NAMES =
        listOf(
            "bookTags",
        )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTagsQuery.Data {
        var bookTags: List<GetTagsQuery.BookTag>? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // list() walks the JSON array and obj(false) reads each element's braces. An empty
                // array gives an empty list, but a missing key makes the !! below throw
                // NullPointerException.
                0 ->
                    bookTags =
                        IdNameAdapter.obj(false).list()
                            .fromJson(reader, customScalarAdapters)
                else -> return GetTagsQuery.Data(
                    bookTags = bookTags!!,
                )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetTagsQuery.Data,
    ) {
        writer.name("bookTags")
        IdNameAdapter.obj(false).list()
            .toJson(writer, customScalarAdapters, value.bookTags)
    }
}
