package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.HasNextRelearnWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Adapter for the variables of the relearn-words query; it only serialises, so reading one back
 * always throws.
 */
object ProficiencyInputAdapter2 : Adapter<HasNextRelearnWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextRelearnWordsQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextRelearnWordsQuery) {
        // Writes bookId then proficiency as named values inside an object the caller has already
        // opened.
        writer.name("bookId")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
