/*
 * Reads and writes the book of the generated-words query, an object whose only decoded key is
 * name. fromJson loops over selectName, keeps the last name decoded, and builds Book once matching
 * stops. toJson writes name back alone, into an object its caller opens.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Book holding only a required name string.
 */
object GetBrimeTecRecommendedGeneratedWordsFromChapterNameAdapter : Adapter<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book {
        var name: String? = null

        while (true) {
            // Any result other than 0 ends the loop, so decoding stops once selectName reports no
            // further match from response_name.
            when (reader.selectName(response_name)) {
                // Index 0 is the only key in response_name.
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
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
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    /**
     * Although it is declared after the methods, it is initialized along with the object, before
     * fromJson can use it.
     */
    private val response_name = listOf("name")
}
