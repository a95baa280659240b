/*
 * Reads and writes the Data of GetLearnWordsByWordIdsQuery. Its one required field, wordsByIds, is
 * an array of objects, each handled by GetLearnWordsByWordIdsWordAdapter. fromJson returns once
 * the reader has no listed field left, and toJson writes that key alone.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnWordsByWordIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [GetLearnWordsByWordIdsQuery.Data] for Apollo */
object WordsByIdsDataAdapter : Adapter<GetLearnWordsByWordIdsQuery.Data> {
    private val FIELD_NAMES =
        listOf(
            "wordsByIds",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnWordsByWordIdsQuery.Data {
        var wordsByIds: List<GetLearnWordsByWordIdsQuery.WordsById>? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // list() reads the array and obj(false) reads each element's braces. An empty
                // array gives an empty list, while a missing key throws NullPointerException at
                // the !! below.
                0 ->
                    wordsByIds =
                        GetLearnWordsByWordIdsWordAdapter.obj(false).list()
                            .fromJson(reader, customScalarAdapters)
                else ->
                    return GetLearnWordsByWordIdsQuery.Data(
                        wordsByIds = wordsByIds!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnWordsByWordIdsQuery.Data,
    ) {
        writer.name("wordsByIds")
        GetLearnWordsByWordIdsWordAdapter.obj(false).list()
            .toJson(writer, customScalarAdapters, value.wordsByIds)
    }
}
