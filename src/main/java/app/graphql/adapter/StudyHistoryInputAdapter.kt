/*
 * Writes the variables of the four-choice studied-words-by-book-and-date query (bookId, date and
 * limit) as name/value pairs. fromJson always throws IllegalStateException through error(), so the
 * adapter serves writing only.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object StudyHistoryInputAdapter : Adapter<GetFourChoicesStudiedWordsFromBookByDateQuery> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetFourChoicesStudiedWordsFromBookByDateQuery {
        // 이 클래스는 input 전용입니다.
        error("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesStudiedWordsFromBookByDateQuery,
    ) {
        // The caller must already have opened the enclosing object. date is sent as a plain string
        // and is not parsed or checked here.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("date")
        StringAdapter.toJson(writer, customScalarAdapters, value.date)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
