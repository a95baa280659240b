/*
 * Converts SaveGeneratedChapterMutation.Chapter, an object holding only a string id, in both
 * directions through StringAdapter.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdObjectAdapter : Adapter<SaveGeneratedChapterMutation.Chapter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveGeneratedChapterMutation.Chapter {
        var id: String? = null

        // The id is stored when selectName returns 0, the position of "id" in RESPONSE_NAMES; any
        // other result ends the loop.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // An absent id leaves the variable null, so the !! throws NullPointerException rather than
        // returning a Chapter without one.
        return SaveGeneratedChapterMutation.Chapter(
                id = id!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveGeneratedChapterMutation.Chapter) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }

    private val RESPONSE_NAMES = listOf(
            "id"
    )
}
