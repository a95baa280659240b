/*
 * Decodes and encodes the Data of SaveWordFourChoicesDalvaZaMutation, which holds one required
 * object, saveWordFourChoicesStudiedRecords, read and written through WordsContainerAdapter
 * wrapped in obj(false).
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveWordFourChoicesDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordFourChoicesMutationAdapter : Adapter<SaveWordFourChoicesDalvaZaMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("saveWordFourChoicesStudiedRecords")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveWordFourChoicesDalvaZaMutation.Data {
        var saveWordFourChoicesStudiedRecords: SaveWordFourChoicesDalvaZaMutation.SaveWordFourChoicesStudiedRecords? =
            null
        while (true) {
            // Index 0 is "saveWordFourChoicesStudiedRecords"; each match replaces the stored
            // value, and the loop ends on the first other result.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> saveWordFourChoicesStudiedRecords =
                    WordsContainerAdapter.obj(false).fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // The !! turns an absent saveWordFourChoicesStudiedRecords field into a
        // NullPointerException, so Data is never built without it.
        return SaveWordFourChoicesDalvaZaMutation.Data(
            saveWordFourChoicesStudiedRecords = saveWordFourChoicesStudiedRecords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveWordFourChoicesDalvaZaMutation.Data
    ) {
        // Writing uses the same WordsContainerAdapter.obj(false) wrapper as reading, so both
        // directions go through one nested adapter.
        writer.name("saveWordFourChoicesStudiedRecords")
        WordsContainerAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.saveWordFourChoicesStudiedRecords)
    }
}
