/*
 * Decodes and encodes the top-level data of GetFourChoicesGeneratedStudiedWordsQuery. Its one
 * field, generatedWordsByIds, is a JSON array whose elements
 * GetFourChoicesGeneratedStudiedWordsWordAdapter handles, each wrapped by obj and the whole by
 * list.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GeneratedWordsByIdsAdapter : Adapter<GetFourChoicesGeneratedStudiedWordsQuery.Data> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesGeneratedStudiedWordsQuery.Data {
        var generatedWordsByIds: List<GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById>? = null

        loop@ while (true) {
            // selectName gives 0 for generatedWordsByIds, and any other result ends the loop, so
            // an absent key leaves the variable null.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> generatedWordsByIds = GetFourChoicesGeneratedStudiedWordsWordAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The !! throws NullPointerException when the list never arrived. An empty array gives an
        // empty list and passes.
        return GetFourChoicesGeneratedStudiedWordsQuery.Data(
                generatedWordsByIds = generatedWordsByIds!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesGeneratedStudiedWordsQuery.Data) {
        writer.name("generatedWordsByIds")
        // toJson writes only the name and the array, so the caller must already have opened the
        // enclosing object.
        GetFourChoicesGeneratedStudiedWordsWordAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.generatedWordsByIds)
    }

    private val RESPONSE_NAMES = listOf("generatedWordsByIds")
}
