/*
 * Converts GetBrimeTecStudiedWordsFromBookByDateQuery.Book, an object with a single string name.
 * BookStudiedWordsAdapter uses it, wrapped by obj(), for its book field.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NameObjectAdapter : Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery.Book> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecStudiedWordsFromBookByDateQuery.Book {
        var name: String? = null

        // Index 0 stores the name, and any other result from selectName ends the loop.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The name is required, so a book object without it makes the !! throw
        // NullPointerException.
        return GetBrimeTecStudiedWordsFromBookByDateQuery.Book(
                name = name!!
        )
    }

    /**
     * Writes only the name field and opens no object itself; the surrounding object comes from the
     * obj() wrapper used by callers.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecStudiedWordsFromBookByDateQuery.Book) {
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    private val RESPONSE_NAMES = listOf(
            "name"
    )
}
