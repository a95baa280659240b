/*
 * Writes the variables of GetFourChoicesLearnGeneratedWordsQuery as four named JSON values:
 * chapterId, limit, proficiencies and orderBy. Only that direction is supported, because fromJson
 * always throws IllegalStateException.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.adapter.RefScalarAdapter
import app.graphql.GetFourChoicesLearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object WordsQueryVariablesAdapter: Adapter<GetFourChoicesLearnGeneratedWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnGeneratedWordsQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnGeneratedWordsQuery) {
        // Only names and values are written, with no braces, so the caller must have opened the
        // enclosing object.
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiencies")
        // proficiencies is written as a JSON array with each element passed through
        // ModeScalarAdapter; orderBy below is a single value passed through RefScalarAdapter.
        ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("orderBy")
        RefScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
