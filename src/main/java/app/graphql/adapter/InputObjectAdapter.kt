/*
 * Writes the variables of SaveForceChangeUserSubscriptionStatusMutation as a single "input" entry
 * and rejects parsing, so the object appears only on the request side.
 */
package app.graphql.adapter

import app.adapter.IdScalarAdapter
import app.graphql.SaveForceChangeUserSubscriptionStatusMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object InputObjectAdapter : Adapter<SaveForceChangeUserSubscriptionStatusMutation> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveForceChangeUserSubscriptionStatusMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveForceChangeUserSubscriptionStatusMutation,
    ) {
        // The value goes through IdScalarAdapter, so its JSON form is set by that scalar adapter
        // and not by this one.
        writer.name("input")
        IdScalarAdapter.toJson(writer, customScalarAdapters, value.input)
    }
}
