package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Book holding only a required name string.
 */
object NameAdapter2 : Adapter<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book {
        var name: String? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // Index 0 is the only key in response_name.
                0 -> name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws IllegalStateException if the name key is missing; an empty string is still
        // accepted.
        return GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book(
            name = checkNotNull(name),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book,
    ) {
        writer.name("name")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    private val response_name = listOf("name")
}
