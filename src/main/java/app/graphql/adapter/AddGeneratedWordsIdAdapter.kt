/*
 * Converts between the JSON of one generated word and AddGeneratedWordsMutation.Word, whose only
 * field is an id. fromJson loops over the keys matched against RESPONSE_NAMES, and toJson writes
 * that same single key back.
 */
package app.graphql.adapter

import app.graphql.AddGeneratedWordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a generated word down to its id only.
 */
object AddGeneratedWordsIdAdapter : Adapter<AddGeneratedWordsMutation.Word> {
    private val RESPONSE_NAMES = listOf<String>("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddGeneratedWordsMutation.Word {
        // Stays null until the id key is read, so the !! below is the only check that the field
        // was present.
        var id: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Index 0 is the only known key; anything else ends reading.
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing id throws NullPointerException.
        return AddGeneratedWordsMutation.Word(
            id = id!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddGeneratedWordsMutation.Word) {
        // Only the name and value pair is written, with no surrounding braces, so the caller must
        // open and close the enclosing object.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
