package app.graphql.adapter

import app.graphql.AddGeneratedWordsMutation
import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps a generated word down to its id only.
 */
object IdAdapter2 : Adapter<AddGeneratedWordsMutation.GeneratedWord> {
    private val RESPONSE_NAMES = listOf<String>("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddGeneratedWordsMutation.GeneratedWord {
        var id: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Index 0 is the only known key; anything else ends reading.
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing id throws NullPointerException.
        return AddGeneratedWordsMutation.GeneratedWord(
            id = id!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddGeneratedWordsMutation.GeneratedWord) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
