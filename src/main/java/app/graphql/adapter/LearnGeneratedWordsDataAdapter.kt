/*
 * Reads and writes the Data root of the four-choices generated-words query. Its one field,
 * learnGeneratedWords, is an array of objects parsed element by element by
 * GetFourChoicesLearnGeneratedWordsWordDataAdapter through obj() and list(). fromJson loops until
 * selectName reports no listed name and then requires that the field was seen.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesLearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object LearnGeneratedWordsDataAdapter : Adapter<GetFourChoicesLearnGeneratedWordsQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetFourChoicesLearnGeneratedWordsQuery.Data {
        var _learnGeneratedWords: List<GetFourChoicesLearnGeneratedWordsQuery.LearnGeneratedWord>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The whole array is consumed in this one call, so the loop moves on to the next
                // top-level field or ends.
                0 -> _learnGeneratedWords = GetFourChoicesLearnGeneratedWordsWordDataAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The !! rejects a response where learnGeneratedWords was absent, but an empty array is
        // accepted as an empty list.
        return GetFourChoicesLearnGeneratedWordsQuery.Data(learnGeneratedWords = _learnGeneratedWords!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetFourChoicesLearnGeneratedWordsQuery.Data,
    ) {
        writer.name("learnGeneratedWords")
        GetFourChoicesLearnGeneratedWordsWordDataAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.learnGeneratedWords)
    }

    /**
     * Index 0 here corresponds to the only non-break branch in fromJson.
     */
    private val RESPONSE_NAMES: List<String> = listOf("learnGeneratedWords")
}
