package app.graphql.adapter

import app.adapter.AnswerRangeAdapter
import app.graphql.SaveValteNexWordDalvaZaMutation
import f4.Adapter
import f4.CustomScalarAdapters
import f4.obj
import j4.JsonReader
import j4.JsonWriter

/**
 * Serializes the mutation's inputs variable; reading it back is rejected.
 */
object InputsAdapter : Adapter<SaveValteNexWordDalvaZaMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveValteNexWordDalvaZaMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveValteNexWordDalvaZaMutation) {
        // The inputs object is written through obj(), so it is emitted as a nested JSON object.
        writer.name("inputs");AnswerRangeAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
    }
}
