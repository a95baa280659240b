/*
 * Reads and writes the SaveGeneratedWords result, whose words field is an array of Word objects
 * that IdOnlyAdapter converts one by one.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordsMutation.SaveGeneratedWords
import app.graphql.SaveGeneratedWordsMutation.Word
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SaveGeneratedWordsWordsAdapter : Adapter<SaveGeneratedWords> {
    private val RESPONSE_KEYS = listOf("words")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWords {
        var words: List<Word>? = null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                // obj().list() reads a JSON array in which every element must be an object. No
                // nullable() wrapper is applied to the array or to its elements.
                0 ->
                    words =
                        IdOnlyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without words throws NullPointerException at !! instead of returning an empty
        // list.
        return SaveGeneratedWords(
            words = words!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWords
    ) {
        writer.name("words")
        IdOnlyAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
    }
}
