package app.graphql.adapter

import app.graphql.RemoveGeneratedWordMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Sends only the id variable; reading this type is not supported.
 */
object IdInputAdapter2 : Adapter<RemoveGeneratedWordMutation> {
    /**
     * Always throws, because this type is only written into a request.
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
        writer.name("id")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
