/*
 * Converts HasNextRelearnWordsQuery.Data, whose single required field hasNextRelearnWords is a
 * nested object. Reading loops over field names until none match and then builds the data. Writing
 * emits the one field through the same wrapped adapter.
 */
package app.graphql.adapter

import app.graphql.HasNextRelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object HasNextRelearnAdapter : Adapter<HasNextRelearnWordsQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextRelearnWordsQuery.Data {
        var hasNextRelearnWords: HasNextRelearnWordsQuery.HasNextRelearnWords? = null

        // The loop exits once selectName returns an index outside RESPONSE_NAMES, which leaves the
        // field null if it was never matched.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The nested object is decoded by GetFourChoicesHasNextRelearnWordsHasNextAdapter wrapped with obj().
                0 -> hasNextRelearnWords = GetFourChoicesHasNextRelearnWordsHasNextAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing hasNextRelearnWords makes the !! throw NullPointerException instead of
        // producing partial data.
        return HasNextRelearnWordsQuery.Data(
                hasNextRelearnWords = hasNextRelearnWords!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextRelearnWordsQuery.Data) {
        writer.name("hasNextRelearnWords")
        GetFourChoicesHasNextRelearnWordsHasNextAdapter.obj().toJson(writer, customScalarAdapters, value.hasNextRelearnWords)
    }

    private val RESPONSE_NAMES = listOf(
            "hasNextRelearnWords"
    )
}
