/*
 * Serializes the variables of HasNextRelearnWordsQuery, bookId and proficiency, into request JSON.
 * Decoding is not supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.HasNextRelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesHasNextRelearnWordsProficiencyInputAdapter : Adapter<HasNextRelearnWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextRelearnWordsQuery {
        // This always throws, because the adapter only encodes.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextRelearnWordsQuery) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("proficiency")
        // proficiency goes through ModeScalarAdapter rather than a plain string adapter, so its
        // JSON form is whatever that adapter writes.
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
