/*
 * Writes the three values of GetBrimeTecStudiedWordsFromBookByDateQuery (bookId, date and limit)
 * as JSON name/value pairs, and refuses to read the type back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookDateLimitInputAdapter : Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecStudiedWordsFromBookByDateQuery {
        // Reading is never supported: every call throws IllegalStateException with this message.
        error("Input type used in output position")
    }

    /**
     * Only name/value pairs are written, with no beginObject or endObject, so the caller must
     * already have a JSON object open.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecStudiedWordsFromBookByDateQuery) {

        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

        writer.name("date")
        StringAdapter.toJson(writer, customScalarAdapters, value.date)

        writer.name("limit")
        // limit is written through IntAdapter, the same adapter as the Int fields elsewhere,
        // so limit cannot be null.
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
