package app.graphql.adapter

import app.graphql.AddCalriLioMutation
import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Serialises only the mutation variables; reading them back is never expected.
 */
object WordIdInputAdapter3 : Adapter<AddCalriLioMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddCalriLioMutation {
        // Variables only flow outward, so parsing one always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddCalriLioMutation) {
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    }
}
