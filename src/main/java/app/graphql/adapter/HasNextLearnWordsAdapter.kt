/*
 * Reads and writes the data object of HasNextLearnWordsQuery, whose one field hasNextLearnWords is
 * handed to GetFourChoicesHasNextLearnWordsHasNextAdapter, wrapped by obj() as an object adapter.
 */
package app.graphql.adapter

import app.graphql.HasNextLearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextLearnWordsAdapter : Adapter<HasNextLearnWordsQuery.Data> {
    private val RESPONSE_NAMES = listOf("hasNextLearnWords")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnWordsQuery.Data {
        var _hasNextLearnWords: HasNextLearnWordsQuery.HasNextLearnWords? = null

        // Reads field names until selectName gives an index with no branch, which ends the loop; a
        // repeated name overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _hasNextLearnWords = GetFourChoicesHasNextLearnWordsHasNextAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The !! makes a response that lacks hasNextLearnWords fail with NullPointerException
        // instead of building Data.
        return HasNextLearnWordsQuery.Data(
            hasNextLearnWords = _hasNextLearnWords!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnWordsQuery.Data) {
        writer.name("hasNextLearnWords")
        GetFourChoicesHasNextLearnWordsHasNextAdapter.obj().toJson(writer, customScalarAdapters, value.hasNextLearnWords)

    }
}
