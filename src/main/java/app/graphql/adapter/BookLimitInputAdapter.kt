package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Serializes the bookId and limit variables; this type is only ever written, never read.
 */
object BookLimitInputAdapter : Adapter<GetBrimeTecRecommendWordsQuery> {
    /**
     * Always throws, because these variables are only sent in a request and never parsed from a
     * response.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRecommendWordsQuery = error("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendWordsQuery,
    ) {
        writer.name("bookId")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
