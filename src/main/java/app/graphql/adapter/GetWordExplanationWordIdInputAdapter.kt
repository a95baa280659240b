/*
 * Writes the one variable of GetWordExplanationQuery, wordId, as a single string field. The read
 * direction always throws.
 */
package app.graphql.adapter

import app.graphql.GetWordExplanationQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetWordExplanationWordIdInputAdapter : Adapter<GetWordExplanationQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetWordExplanationQuery {
        // Query variables are only serialised, so any attempt to parse them fails at once.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetWordExplanationQuery,
    ) {
        writer.name("wordId")
        // The caller must have opened the enclosing variables object, because only the name and
        // value are written here.
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    }
}
