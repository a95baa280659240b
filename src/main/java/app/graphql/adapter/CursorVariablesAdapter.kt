/*
 * Turns the variables of GetAnnouncementsQuery into JSON name/value pairs inside an object the
 * caller has already opened. Only the encoding direction is supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.present
import app.graphql.GetAnnouncementsQuery
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CursorVariablesAdapter : Adapter<GetAnnouncementsQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAnnouncementsQuery {
        // Always throws IllegalStateException, so reading these variables back from JSON is not
        // supported.
        error("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAnnouncementsQuery) {
        writer.name("first")
        IntAdapter.toJson(writer, customScalarAdapters, value.first)
        // "after" is only written when a value was supplied
        if (value.after is Optional.Present) {
            writer.name("after")
            // present() unwraps Optional.Present, so Present(null) is sent as an explicit JSON
            // null, unlike Absent, which leaves the key out entirely.
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
        }
    }
}
