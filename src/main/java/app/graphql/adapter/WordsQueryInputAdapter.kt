/*
 * Writes the five variables of GetBrimeTecWordsQuery as JSON pairs in a fixed order: bookId,
 * chapterId, limit, proficiencies, orderBy. Reading them back is rejected.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.adapter.ValueScalarAdapter
import app.graphql.GetBrimeTecWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordsQueryInputAdapter : Adapter<GetBrimeTecWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecWordsQuery {
        // Always throws, because this type is used only for input.
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * The enclosing object is left to the caller. proficiencies is written as an array through
     * ModeScalarAdapter, and orderBy as one value through ValueScalarAdapter.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecWordsQuery) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        // limit goes through IntAdapter, so it is written as a JSON number.
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiencies")
        ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("orderBy")
        ValueScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
