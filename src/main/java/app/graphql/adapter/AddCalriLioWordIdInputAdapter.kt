/*
 * Serves only as a writer: toJson emits the wordId field of an AddCalriLioMutation as a string,
 * and fromJson always throws IllegalStateException instead of reading anything.
 */
package app.graphql.adapter

import app.graphql.AddCalriLioMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AddCalriLioWordIdInputAdapter : Adapter<AddCalriLioMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddCalriLioMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddCalriLioMutation) {
        // Writes only the name and value; opening and closing the enclosing object is left to the
        // caller.
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    }
}
