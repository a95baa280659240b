/*
 * Maps the onboarding RecommendBooks object, which holds one required list of published books.
 * OnBoardingBookAdapter handles each entry, wrapped so that every element of the JSON array is
 * read and written as an object.
 */
package app.graphql.adapter

import app.graphql.OnBoardingQuery
import app.graphql.OnBoardingQuery.RecommendBooks
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object PublishedBooksAdapter : Adapter<RecommendBooks> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecommendBooks {
        var _publishedBooks: List<OnBoardingQuery.PublishedBook>? = null

        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each element is read as a whole object by OnBoardingBookAdapter.
                0 -> _publishedBooks = OnBoardingBookAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the "publishedBooks" key never appeared, the !! throws NullPointerException.
        return RecommendBooks(publishedBooks = _publishedBooks!!)
    }

    /**
     * Writing mirrors reading: the single field name, then the array with each book written by
     * OnBoardingBookAdapter.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RecommendBooks) {
        writer.name("publishedBooks")
        OnBoardingBookAdapter.obj().list().toJson(writer, customScalarAdapters, value.publishedBooks)
    }

    /**
     * The index of "publishedBooks" here is the 0 matched in fromJson.
     */
    private val RESPONSE_FIELDS = listOf("publishedBooks")
}
