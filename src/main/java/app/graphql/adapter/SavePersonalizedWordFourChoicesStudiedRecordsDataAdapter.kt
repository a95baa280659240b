/*
 * Converts the data of SavePersonalizedWordFourChoicesStudiedRecordsMutation between JSON and
 * Kotlin, handing its one nested field to WordsDataAdapter in both directions. Reading loops until
 * selectName returns something other than 0, and writing emits just that field.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SavePersonalizedWordFourChoicesStudiedRecordsDataAdapter: Adapter<SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data {
        // Held as nullable until the loop ends; if the key never matched, the !! in the return
        // throws NullPointerException.
        var _savePersonalizedWordFourChoicesStudiedRecords: SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // WordsDataAdapter parses the nested object's fields, while obj() opens and closes
                // the object around it.
                0 -> _savePersonalizedWordFourChoicesStudiedRecords = WordsDataAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data(_savePersonalizedWordFourChoicesStudiedRecords!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data,
    ) {
        writer.name("savePersonalizedWordFourChoicesStudiedRecords")
        WordsDataAdapter.obj().toJson(writer, customScalarAdapters, value.savePersonalizedWordFourChoicesStudiedRecords)
    }

    /**
     * The one entry here gives index 0, which is the only branch the when handles.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "savePersonalizedWordFourChoicesStudiedRecords"
    )
}
