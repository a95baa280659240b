/*
 * Converts the Data of GetFourChoicesLearnPersonalizedWordsQuery to and from JSON. Its single
 * required field, learnPersonalizedWords, is delegated in both directions to BookWordsAdapter
 * through obj(false).
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedWordsAdapter : Adapter<GetFourChoicesLearnPersonalizedWordsQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "learnPersonalizedWords"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnPersonalizedWordsQuery.Data {
        var learnPersonalizedWords: GetFourChoicesLearnPersonalizedWordsQuery.LearnPersonalizedWords? = null
        // The loop keeps pulling names until selectName gives anything other than 0; if the key is
        // repeated, the later value overwrites the earlier one.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> learnPersonalizedWords = BookWordsAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without learnPersonalizedWords fails at this !! instead of producing a Data
        // with a null field.
        return GetFourChoicesLearnPersonalizedWordsQuery.Data(learnPersonalizedWords = learnPersonalizedWords!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnPersonalizedWordsQuery.Data) {
        writer.name("learnPersonalizedWords")
        BookWordsAdapter.obj(false).toJson(writer, customScalarAdapters, value.learnPersonalizedWords)
    }
}
