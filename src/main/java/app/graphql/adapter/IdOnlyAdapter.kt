/*
 * Reads and writes the Word returned by SaveGeneratedWordsMutation, which is built from the id
 * string alone.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdOnlyAdapter : Adapter<SaveGeneratedWordsMutation.Word> {
    val RESPONSE_NAMES = listOf("id")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveGeneratedWordsMutation.Word {
        var id: String? = null

        // Only id is kept, and the loop stops as soon as selectName returns anything other than 0.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without id fails here with a NullPointerException instead of building a Word
        // that has no id.
        return SaveGeneratedWordsMutation.Word(id = id!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordsMutation.Word,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
