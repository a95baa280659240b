package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.IntAdapter
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Serializes the query's variables; it is write-only, so reading one back is rejected.
 */
object BookQueryVariablesAdapter : Adapter<GetBrimeTecRelearnGeneratedWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRelearnGeneratedWordsQuery {
        // Variables are only ever sent, so parsing them from a response is treated as a
        // programming error.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRelearnGeneratedWordsQuery) {
        writer.name("bookId");StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit");IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiency");ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
