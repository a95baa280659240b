/*
 * Serializes the variables of a GetBrimeTecRelearnWordsQuery into JSON and refuses to parse one
 * back, so the object only travels from client to server.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetBrimeTecRelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookProgressInputAdapter : Adapter<GetBrimeTecRelearnWordsQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRelearnWordsQuery {
        // Any call throws IllegalStateException, so this adapter cannot be used to parse a
        // response field.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRelearnWordsQuery,
    ) {
        // Each field is written as a name followed by its value, and no beginObject is issued
        // here, so the caller must already have opened the enclosing JSON object.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
