/*
 * Maps the book object of the relearn words query, a single required name string, between JSON and
 * the model in both directions under the key name.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBrimeTecRelearnWordsNameAdapter : Adapter<GetBrimeTecRelearnWordsQuery.Book> {
    private val RESPONSE_NAMES = listOf("name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRelearnWordsQuery.Book {
        var name: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Any other selectName index stops the loop; a second name key replaces the first.
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // name!! throws NullPointerException when the response had no name.
        return GetBrimeTecRelearnWordsQuery.Book(
            name = name!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRelearnWordsQuery.Book) {
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

    }
}
