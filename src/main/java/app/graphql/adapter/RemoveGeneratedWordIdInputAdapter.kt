/*
 * Serializes the single id variable of RemoveGeneratedWordMutation into JSON as a string; reading
 * is not supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.RemoveGeneratedWordMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RemoveGeneratedWordIdInputAdapter : Adapter<RemoveGeneratedWordMutation> {
    /**
     * Any call throws IllegalStateException through error, so this adapter can only be used for
     * writing.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): RemoveGeneratedWordMutation = error("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RemoveGeneratedWordMutation,
    ) {
        // The id pair is written into an object the caller has already opened.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
