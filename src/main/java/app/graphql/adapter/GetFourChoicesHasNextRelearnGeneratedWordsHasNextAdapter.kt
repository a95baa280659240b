/*
 * Reads and writes the single-field HasNextRelearnGeneratedWords object, whose only value is the
 * required boolean hasNext.
 */
package app.graphql.adapter

import app.graphql.HasNextRelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesHasNextRelearnGeneratedWordsHasNextAdapter : Adapter<HasNextRelearnGeneratedWordsQuery.HasNextRelearnGeneratedWords> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): HasNextRelearnGeneratedWordsQuery.HasNextRelearnGeneratedWords {
        var hasNext: Boolean? = null
        while (true) {
            // Index 0 is hasNext, the sole entry of RESPONSE_NAMES, and any other result stops
            // reading.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the JSON lacked hasNext or held null for it, hasNext!! throws NullPointerException,
        // so a response without this flag fails to parse.
        return HasNextRelearnGeneratedWordsQuery.HasNextRelearnGeneratedWords(hasNext = hasNext!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: HasNextRelearnGeneratedWordsQuery.HasNextRelearnGeneratedWords,
    ) {
        // No beginObject is written here, so the enclosing object must be opened by the caller.
        writer.name("hasNext")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
    }

    private val RESPONSE_NAMES = listOf("hasNext")
}
