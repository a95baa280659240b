/*
 * Converts the SaveWordFourChoicesStudiedRecords result of SaveWordFourChoicesDalvaZaMutation. Its
 * only key is words, a JSON array that SaveWordFourChoicesDalvaZaWordAdapter reads and writes
 * element by element.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Mutation
import app.graphql.SaveWordFourChoicesDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object WordsContainerAdapter: Adapter<SaveWordFourChoicesDalvaZaMutation.SaveWordFourChoicesStudiedRecords> {
    private val RESPONSE_NAMES = listOf("words")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveWordFourChoicesDalvaZaMutation.SaveWordFourChoicesStudiedRecords {
        // Stays null unless a words key is seen; an empty array still gives a non-null empty list.
        var words: List<SaveWordFourChoicesDalvaZaMutation.Word>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // SaveWordFourChoicesDalvaZaWordAdapter is wrapped with obj() for each element, so every array item must
                // be a JSON object.
                0 -> words = SaveWordFourChoicesDalvaZaWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // words!! throws if the key was absent, so the result never holds a null list.
        return SaveWordFourChoicesDalvaZaMutation.SaveWordFourChoicesStudiedRecords(
            words = words!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveWordFourChoicesDalvaZaMutation.SaveWordFourChoicesStudiedRecords
    ) {
        writer.name("words")
        // list() writes the array brackets and obj() writes the braces of each word, so the words
        // come out in the list's order.
        SaveWordFourChoicesDalvaZaWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
    }
}
