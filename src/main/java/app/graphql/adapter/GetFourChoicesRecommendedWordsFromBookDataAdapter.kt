/*
 * Reads and writes the query's Data wrapper, whose single required field is a list of recommended
 * words. ChoiceCardAdapter handles each element, wrapped by obj() and list() so that every list
 * entry is read and written as a JSON object.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery.Data
import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object GetFourChoicesRecommendedWordsFromBookDataAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _recommendedWordsFromBook: List<RecommendedWordsFromBook>? = null

        while(true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each list element is parsed as a whole object by ChoiceCardAdapter.
                0 -> _recommendedWordsFromBook = ChoiceCardAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the "recommendedWordsFromBook" key was absent, the !! throws instead of returning an
        // empty list.
        return Data(recommendedWordsFromBook = _recommendedWordsFromBook!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("recommendedWordsFromBook")
        ChoiceCardAdapter.obj().list().toJson(writer, customScalarAdapters, value.recommendedWordsFromBook)
    }

    /**
     * Index 0 in fromJson refers to this single name.
     */
    private val RESPONSE_FIELDS = listOf("recommendedWordsFromBook")
}
