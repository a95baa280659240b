/*
 * Reads and writes the single id field of AddGeneratedChapterMutation.Chapter, working inside an
 * object whose braces its caller opens and closes, as an obj() wrapper does.
 */
package app.graphql.adapter

import app.graphql.AddGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdAdapter: Adapter<AddGeneratedChapterMutation.Chapter> {
    private val RESPONSE_NAMES = listOf("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddGeneratedChapterMutation.Chapter {
        var id: String? = null

        // selectName returns 0 for an id key and -1 once no listed key is left, which ends the
        // loop. A repeated id keeps its last value, and id!! below throws if none appeared.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return AddGeneratedChapterMutation.Chapter(
            id = id!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AddGeneratedChapterMutation.Chapter
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
