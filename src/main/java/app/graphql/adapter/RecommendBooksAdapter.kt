/*
 * Reads and writes the data root of OnBoardingQuery. Its single required recommendBooks object
 * goes to PublishedBooksAdapter, wrapped in obj(), which opens and closes that nested object.
 */
package app.graphql.adapter

import app.graphql.OnBoardingQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object RecommendBooksAdapter : Adapter<OnBoardingQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "recommendBooks",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): OnBoardingQuery.Data {
        var recommendBooks: OnBoardingQuery.RecommendBooks? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> recommendBooks =
                    PublishedBooksAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If recommendBooks was never matched while reading, the variable is still null and the !!
        // throws a NullPointerException.
        return OnBoardingQuery.Data(
            recommendBooks = recommendBooks!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OnBoardingQuery.Data
    ) {
        // Writes one name/value pair into an object the caller has already opened.
        writer.name("recommendBooks")
        PublishedBooksAdapter.obj()
            .toJson(writer, customScalarAdapters, value.recommendBooks)
    }
}
