/*
 * Maps the chapters connection of the book detail query. fromJson collects __typename and the
 * edges array, decoding each edge as an object through TypenameNodeAdapter. toJson writes both
 * keys back in that order.
 */
package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoConnectionAdapter : Adapter<GetBookDetailInfoQuery.ChaptersByBookId> {
    private val RESPONSE_NAMES = listOf("__typename", "edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.ChaptersByBookId {
        var __typename: String? = null
        var edges: List<GetBookDetailInfoQuery.Edge>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // list() reads a JSON array and obj() reads each element as a nested object, so an
                // empty array yields an empty list, not null.
                1 -> edges = TypenameNodeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both !! checks throw NullPointerException when the matching key never appeared in the
        // object.
        return GetBookDetailInfoQuery.ChaptersByBookId(
            __typename = __typename!!,
            edges = edges!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.ChaptersByBookId) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("edges")
        // This mirrors fromJson: each edge is written as its own object inside the array.
        TypenameNodeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)

    }
}
