/*
 * Converts the data object of the query imported here as WordQuestionsByWordIdsQuery, an alias for
 * ValteNexWordQuestionsByWordIdsQuery, which holds one list under wordQuestionsByWordIds.
 * QuestionWordIdsAdapter handles each list element, wrapped by obj() and list(), for both reading
 * and writing.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.ValteNexWordQuestionsByWordIdsQuery as WordQuestionsByWordIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordQuestionsByWordIdsAdapter: Adapter<WordQuestionsByWordIdsQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): WordQuestionsByWordIdsQuery.Data {
        var _wordQuestionsByWordIds: List<WordQuestionsByWordIdsQuery.QuestionWordIds>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The whole array is read in one call, one object per element, in the order the
                // elements appear.
                0 -> _wordQuestionsByWordIds = QuestionWordIdsAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A key that never matched leaves the list null, so !! throws NullPointerException rather
        // than returning empty data.
        return WordQuestionsByWordIdsQuery.Data(
            _wordQuestionsByWordIds!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: WordQuestionsByWordIdsQuery.Data,
    ) {
        writer.name("wordQuestionsByWordIds")
        QuestionWordIdsAdapter.obj().list().toJson(writer, customScalarAdapters, value.wordQuestionsByWordIds)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "wordQuestionsByWordIds",
    )
}
