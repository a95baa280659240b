package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.IntAdapter
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the bookId, date and limit arguments of the query; it can only serialize.
 */
object StudyHistoryInputAdapter : Adapter<GetFourChoicesStudiedWordsFromBookByDateQuery> {

    /**
     * Always throws, so this adapter must never be used to parse a response.
     */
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
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("date")
        StringAdapter.toJson(writer, customScalarAdapters, value.date)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
