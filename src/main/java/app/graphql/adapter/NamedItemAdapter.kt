/*
 * Converts a tag of the school-books query, GetForSchoolBooksQuery.Tag, to and from a JSON object
 * holding only an id and a name, both required strings.
 */
package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NamedItemAdapter : Adapter<GetForSchoolBooksQuery.Tag> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetForSchoolBooksQuery.Tag {
        var id: String? = null
        var name: String? = null

        // Fields are taken in any order until selectName yields no index from RESPONSE_KEYS. A
        // missing or null id or name then makes !! throw NullPointerException instead of returning
        // a partial Tag.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return GetForSchoolBooksQuery.Tag(
                        id = id!!,
                        name = name!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetForSchoolBooksQuery.Tag,
    ) {
        // Writes only name/value pairs, so the caller must have opened the enclosing object.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    private val RESPONSE_KEYS = listOf(
        "id",
        "name",
    )
}
