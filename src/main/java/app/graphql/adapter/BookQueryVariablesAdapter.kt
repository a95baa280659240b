/*
 * Writes the variables of GetBrimeTecRelearnGeneratedWordsQuery as JSON fields for a request and
 * cannot read them back.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookQueryVariablesAdapter : Adapter<GetBrimeTecRelearnGeneratedWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRelearnGeneratedWordsQuery {
        // Reading is never supported, and any call throws, so this adapter can only be used for
        // writing.
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Writes only name/value pairs, so the caller must already have opened the enclosing JSON
     * object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRelearnGeneratedWordsQuery) {
        writer.name("bookId");StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit");IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiency");ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
