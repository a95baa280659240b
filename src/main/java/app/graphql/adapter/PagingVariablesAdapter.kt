/*
 * Writes the variables of GetForSchoolBooksQuery as name/value pairs into a request object the
 * caller opens. The page size goes under "first", and a cursor goes under "after" when one is
 * present.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.present
import app.graphql.GetForSchoolBooksQuery
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PagingVariablesAdapter : Adapter<GetForSchoolBooksQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetForSchoolBooksQuery {
        // Always throws IllegalStateException, so these variables can be written but never read
        // from JSON.
        error("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetForSchoolBooksQuery) {
        writer.name("first")
        IntAdapter.toJson(writer, customScalarAdapters, value.first)
        // "after" is only written when a value was supplied
        if (value.after is Optional.Present) {
            writer.name("after")
            // present() unwraps the Optional, so Present(null) is sent as a JSON null while Absent
            // drops the key.
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
        }
    }
}
