/*
 * Converts HasNextRelearnGeneratedWordsData between JSON and object form. Reading loops over names
 * until the single known key stops matching, then requires that the field was seen. Writing emits
 * that key followed by the nested object, so both directions share one adapter for the inner
 * value.
 */
package app.graphql.adapter

import app.graphql.HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWords
import app.graphql.HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWordsData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Top-level data adapter for HasNextRelearnGeneratedWordsQuery2. Its only field is an object read
 * through HasNextRelearnGeneratedWordsHasNextAdapter.
 */
object RelearnGeneratedWordsAdapter : Adapter<HasNextRelearnGeneratedWordsData> {
    /**
     * selectName returns 0 for this single entry, which is the only index the when below handles.
     */
    private val RESPONSE_KEYS = listOf("hasNextRelearnGeneratedWords")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): HasNextRelearnGeneratedWordsData {
        var hasNextRelearnGeneratedWords: HasNextRelearnGeneratedWords? = null

        // Any selectName result other than 0 ends reading, and a repeated key overwrites the
        // earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                // obj() wraps HasNextRelearnGeneratedWordsHasNextAdapter so it reads one complete nested JSON object at this
                // position.
                0 ->
                    hasNextRelearnGeneratedWords =
                        HasNextRelearnGeneratedWordsHasNextAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // !! throws NullPointerException when the response lacked hasNextRelearnGeneratedWords, so
        // a partial response fails here instead of producing a null field.
        return HasNextRelearnGeneratedWordsData(
            hasNextRelearnGeneratedWords = hasNextRelearnGeneratedWords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: HasNextRelearnGeneratedWordsData
    ) {
        writer.name("hasNextRelearnGeneratedWords")
        HasNextRelearnGeneratedWordsHasNextAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.hasNextRelearnGeneratedWords
        )
    }
}
