package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.IntAdapter
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

object BookIdLimitAdapter : Adapter<GetFourChoicesRecommendedWordsFromBookQuery> {
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetFourChoicesRecommendedWordsFromBookQuery {
        // Reading is not supported for this type and always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesRecommendedWordsFromBookQuery
    ) {
        // Both bookId and limit are written every time, with no optional fields.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
