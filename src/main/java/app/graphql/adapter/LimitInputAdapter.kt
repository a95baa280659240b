package app.graphql.adapter

import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.IntAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the limit variable of the personalized four-choices query; variables are only ever sent,
 * never read back.
 */
object LimitInputAdapter : Adapter<GetFourChoicesLearnPersonalizedWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnPersonalizedWordsQuery {
        // Reading variables from a response is not supported, so this always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnPersonalizedWordsQuery) {
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
