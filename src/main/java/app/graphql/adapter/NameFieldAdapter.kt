/*
 * Reads and writes the Book object of GetBrimeTecRecommendGeneratedWordsQuery, whose only field is
 * the string name, looping over keys until selectName finds none from RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NameFieldAdapter : Adapter<GetBrimeTecRecommendGeneratedWordsQuery.Book> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBrimeTecRecommendGeneratedWordsQuery.Book {
        // Stays null if no name key is read, so the constructor call below throws on name!!.
        var name: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return GetBrimeTecRecommendGeneratedWordsQuery.Book(name!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendGeneratedWordsQuery.Book
    ) {
        // Only the name field is written; opening and closing the surrounding object is left to
        // the caller.
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    private val RESPONSE_NAMES = listOf("name")
}
