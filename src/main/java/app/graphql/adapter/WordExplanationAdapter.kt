/*
 * Reads and writes the Data of GetWordExplanationQuery, whose one required field, wordExplanation,
 * is a nested object handled by WordExplanationsAdapter.
 */
package app.graphql.adapter

import app.graphql.GetWordExplanationQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object WordExplanationAdapter : Adapter<GetWordExplanationQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetWordExplanationQuery.Data {
        var wordExplanation: GetWordExplanationQuery.WordExplanation? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) is the buffered form of the object wrapper: it reads the whole nested
                // object into memory first, so the wrapped adapter may rewind within it.
                0 -> wordExplanation = WordExplanationsAdapter.obj(true).fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // A missing or null wordExplanation makes !! throw NullPointerException.
        return GetWordExplanationQuery.Data(wordExplanation = wordExplanation!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetWordExplanationQuery.Data,
    ) {
        writer.name("wordExplanation")
        WordExplanationsAdapter.obj(true).toJson(writer, customScalarAdapters, value.wordExplanation)
    }

    private val RESPONSE_NAMES = listOf("wordExplanation")
}
