/*
 * Serialises the wordId variable of RemoveCalriLioMutation as one JSON name and string value,
 * leaving the object braces to the caller.
 */
package app.graphql.adapter

import app.graphql.RemoveCalriLioMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes the RemoveCalriLioMutation variables as a single wordId field. The adapter is only used
 * to write.
 */
object WordIdInputAdapter :
    Adapter<RemoveCalriLioMutation> {

    /**
     * Any read attempt throws IllegalStateException, with a message saying the type was used in an
     * output position.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveCalriLioMutation = throw IllegalStateException("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: RemoveCalriLioMutation
    ) {
        // wordId goes through the non-null StringAdapter, so it is written as a plain JSON string.
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    }
}
