/*
 * Reads and writes HasNextLearnGeneratedWords, an object that holds one required boolean,
 * "hasNext".
 */
package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWordsQuery.HasNextLearnGeneratedWords
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextAdapter : Adapter<HasNextLearnGeneratedWords> {
    private val RESPONSE_NAMES = listOf("hasNext")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnGeneratedWords {
        var hasNext: Boolean? = null
        // The loop runs until selectName returns something other than 0, as at the object's end. A
        // repeated "hasNext" keeps the last value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the response had no "hasNext" key, !! throws a NullPointerException rather than
        // defaulting to false.
        return HasNextLearnGeneratedWords(
            hasNext = hasNext!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnGeneratedWords) {
        // Writes only this one field; the surrounding braces come from the caller.
        writer.name("hasNext")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
    }
}
