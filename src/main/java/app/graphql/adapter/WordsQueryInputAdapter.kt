package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.adapter.ValueScalarAdapter
import app.graphql.GetBrimeTecWordsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.IntAdapter
import f4.StringAdapter
import f4.list
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the variables of the card learn-words query; input only.
 */
object WordsQueryInputAdapter : Adapter<GetBrimeTecWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecWordsQuery {
        // Reading variables back is not supported, so this always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecWordsQuery) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiencies")
        ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("orderBy")
        // orderBy goes through ValueScalarAdapter rather than a plain string.
        ValueScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
