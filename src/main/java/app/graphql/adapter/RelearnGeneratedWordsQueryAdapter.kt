/*
 * Writes the three variables of RelearnGeneratedWordsQuery into an object opened by the caller:
 * bookId as a string, limit as an integer and proficiency through ModeScalarAdapter; fromJson
 * throws on any call.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.RelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RelearnGeneratedWordsQueryAdapter : Adapter<RelearnGeneratedWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnGeneratedWordsQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RelearnGeneratedWordsQuery) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiency")
        // proficiency is a custom scalar, so its JSON form is whatever ModeScalarAdapter produces
        // for value.proficiency.
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
