/*
 * Converts HasNextLearnGeneratedWordsQuery2.Data to and from JSON. Its one field,
 * hasNextLearnGeneratedWords, is a nested object that is handed in both directions to
 * HasNextLearnGeneratedWordsHasNextAdapter through obj(), while this adapter's own braces are left
 * to its caller.
 */
package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWordsQuery2
import app.graphql.HasNextLearnGeneratedWordsQuery2.Data
import app.graphql.HasNextLearnGeneratedWordsQuery2.HasNextResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object LearnGeneratedWordsAdapter: Adapter<HasNextLearnGeneratedWordsQuery2.Data> {
    private val RESPONSE_NAMES = listOf("hasNextLearnGeneratedWords")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): HasNextLearnGeneratedWordsQuery2.Data {
        var hasNextLearnGeneratedWords: HasNextResult? = null

        // Loops until selectName returns -1, meaning no listed key remains; index 0 is the only
        // key this adapter reads.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The nested object is parsed by HasNextLearnGeneratedWordsHasNextAdapter inside an obj() wrapper that
                // handles its braces.
                0 -> hasNextLearnGeneratedWords = HasNextLearnGeneratedWordsHasNextAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // !! throws NullPointerException when the response lacked hasNextLearnGeneratedWords, so a
        // missing field fails here rather than producing a Data with a null result.
        return Data(
            hasNextLearnGeneratedWords = hasNextLearnGeneratedWords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: HasNextLearnGeneratedWordsQuery2.Data
    ) {
        writer.name("hasNextLearnGeneratedWords")
        // obj() writes the braces around the nested result, unlike this method, which writes only
        // a name and its value.
        HasNextLearnGeneratedWordsHasNextAdapter.obj().toJson(writer, customScalarAdapters, value.hasNextLearnGeneratedWords)
    }
}
