/*
 * Decodes and encodes the top-level data of GetQuestionListWordsByChapterIdQuery, whose one field
 * wordsByChapterId is a JSON array of word objects. Both directions go through the same composed
 * adapter: WordDetailsAdapter wrapped by obj and then by list.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetQuestionListWordsByChapterIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordsByChapterIdAdapter :
    Adapter<GetQuestionListWordsByChapterIdQuery.Data> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetQuestionListWordsByChapterIdQuery.Data {
        var wordsByChapterId: List<GetQuestionListWordsByChapterIdQuery.WordsByChapterId>? = null

        loop@ while (true) {
            // Only index 0 is known, and the first other result ends the loop, leaving
            // wordsByChapterId null if its key never appeared.
            when (reader.selectName(RESPONSE_NAMES)) {
                // Reads the list, decoding each element with WordDetailsAdapter.
                0 -> wordsByChapterId =
                    WordDetailsAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The !! turns a missing wordsByChapterId into a NullPointerException. An empty array
        // yields an empty list and passes.
        return GetQuestionListWordsByChapterIdQuery.Data(
            wordsByChapterId = wordsByChapterId!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetQuestionListWordsByChapterIdQuery.Data
    ) {
        writer.name("wordsByChapterId")
        WordDetailsAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.wordsByChapterId)
    }

    private val RESPONSE_NAMES = listOf("wordsByChapterId")
}
