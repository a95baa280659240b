package app.graphql.adapter

import app.graphql.GetBrimeTecRelearnWordsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads a book that carries only its name.
 */
object NameAdapter5 : Adapter<GetBrimeTecRelearnWordsQuery.Book> {
    private val RESPONSE_NAMES = listOf("name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRelearnWordsQuery.Book {
        var name: String? = null

        // Fields other than name end the loop through the else branch.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing or null name throws a NullPointerException here.
        return GetBrimeTecRelearnWordsQuery.Book(
            name = name!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRelearnWordsQuery.Book) {
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

    }
}
