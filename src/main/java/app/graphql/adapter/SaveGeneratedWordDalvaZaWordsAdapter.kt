/*
 * Decodes the SaveRecords result of the SaveGeneratedWordDalvaZa mutation, which is a single words
 * array whose elements SaveGeneratedWordDalvaZaWordAdapter handles. toJson writes the array back
 * through the same obj().list() chain.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveGeneratedWordDalvaZaWordsAdapter : Adapter<SaveGeneratedWordDalvaZaMutation.SaveRecords> {
    private val RESPONSE_NAMES = listOf<String>("words")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveGeneratedWordDalvaZaMutation.SaveRecords {
        var words: List<SaveGeneratedWordDalvaZaMutation.Word>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Each list element is a nested object handled by SaveGeneratedWordDalvaZaWordAdapter.
                0 -> words = SaveGeneratedWordDalvaZaWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // words is required, so a missing key throws NullPointerException at !!. An empty array
        // still produces an empty list.
        return SaveGeneratedWordDalvaZaMutation.SaveRecords(
            words = words!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveGeneratedWordDalvaZaMutation.SaveRecords) {
        writer.name("words")
        // Each element is written as its own object by SaveGeneratedWordDalvaZaWordAdapter, under
        // the name emitted just before.
        SaveGeneratedWordDalvaZaWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
    }
}
