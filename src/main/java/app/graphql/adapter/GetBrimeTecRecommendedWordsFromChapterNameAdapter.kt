/*
 * Reads and writes a book that carries only a name.
 * GetBrimeTecRecommendedWordsFromChapterDataAdapter decodes its book key through this adapter
 * wrapped in obj(false). fromJson keeps the last name decoded, and toJson writes that one key
 * back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a book object that carries only its "name".
 */
object GetBrimeTecRecommendedWordsFromChapterNameAdapter : Adapter<GetBrimeTecRecommendedWordsFromChapterQuery.Book> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRecommendedWordsFromChapterQuery.Book {
        var name: String? = null

        // The labelled break leaves the while loop from inside the when once selectName returns
        // anything but 0.
        loop@while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "name" never appeared in the object.
        return GetBrimeTecRecommendedWordsFromChapterQuery.Book(
                name = name!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRecommendedWordsFromChapterQuery.Book) {
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    /**
     * Holds the single key, matched as index 0 in fromJson.
     */
    private val RESPONSE_NAMES = listOf("name")
}
