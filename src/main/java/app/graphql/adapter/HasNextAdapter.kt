package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWords
import f4.Adapter
import f4.BooleanAdapter
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

object HasNextAdapter : Adapter<HasNextLearnGeneratedWords> {
    /**
     * The one name maps to index 0.
     */
    private val RESPONSE_NAMES = listOf("hasNext")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnGeneratedWords {
        // Nullable so an absent key can be told apart from false; the !! below throws in that
        // case.
        var hasNext: Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return HasNextLearnGeneratedWords(
            hasNext = hasNext!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnGeneratedWords) {
        writer.name("hasNext")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
    }
}
