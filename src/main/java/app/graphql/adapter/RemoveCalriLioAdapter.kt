/*
 * Converts RemoveCalriLioMutation.Data, whose only field is the Boolean removeCalriLio, between
 * JSON and Kotlin with Apollo's BooleanAdapter in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import app.graphql.RemoveCalriLioMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RemoveCalriLioAdapter : Adapter<app.graphql.RemoveCalriLioMutation.Data> {
    /**
     * With only one name in the list, selectName can yield 0 or a result that ends reading.
     */
    private val RESPONSE_NAMES = listOf("removeCalriLio")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RemoveCalriLioMutation.Data {
        // Starts null so that absence can be told apart from a read value; false counts as
        // present, and only a missing key fails the !! below.
        var removeCalriLio: kotlin.Boolean? = null
        while (true) {
            // Index 0 reads the Boolean with BooleanAdapter; any other key ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> removeCalriLio = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If removeCalriLio was absent the !! throws instead of defaulting to false.
        return app.graphql.RemoveCalriLioMutation.Data(
            removeCalriLio = removeCalriLio!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RemoveCalriLioMutation.Data
    ) {
        // The key and its Boolean are written without a beginObject call here, so any enclosing
        // object braces come from the caller.
        writer.name("removeCalriLio")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.removeCalriLio)
    }
}
