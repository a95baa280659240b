/*
 * Converts a Tag of GetGeneratedBookQuery, an id and a name, between JSON and Kotlin: fromJson
 * reads both keys in any order, and toJson writes id then name.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetGeneratedBookIdNameAdapter : Adapter<GetGeneratedBookQuery.Tag> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetGeneratedBookQuery.Tag {
        var id: String? = null
        var name: String? = null
        while (true) {
            // Case 0 is "id" and case 1 is "name" because of their positions in RESPONSE_NAMES;
            // any other result from selectName ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required: a missing id or name leaves its local null, and !! throws
        // NullPointerException.
        return GetGeneratedBookQuery.Tag(
            id = id!!,
            name = name!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetGeneratedBookQuery.Tag,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    private val RESPONSE_NAMES = listOf("id", "name")
}
