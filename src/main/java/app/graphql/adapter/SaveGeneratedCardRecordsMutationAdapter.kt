/*
 * Turns the top-level data of SaveGeneratedWordCardStudiedRecordsMutation into a
 * SaveWordCardRecordsData and back; the whole value is one required field, and the same
 * obj(false)-wrapped nested adapter handles it both when reading and when writing.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads the mutation result under saveGeneratedWordCardStudiedRecords, decoding the payload with
 * SaveGeneratedWordCardStudiedRecordsWordListAdapter.
 */
object SaveGeneratedCardRecordsMutationAdapter : Adapter<SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData> {
    private val RESPONSE_NAMES: List<String> = listOf("saveGeneratedWordCardStudiedRecords")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData {
        // This stays null until the field name is matched, and the loop ends at the first
        // selectName result other than 0.
        var saveGeneratedWordCardStudiedRecords: SaveGeneratedWordCardStudiedRecordsMutation.SaveGeneratedWordCardStudiedRecordsPayload? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Unlike the daily field in DailyWordsAdapter, the payload is not wrapped in
                // nullable(), which matches its non-null type.
                0 -> saveGeneratedWordCardStudiedRecords = SaveGeneratedWordCardStudiedRecordsWordListAdapter.obj(false)
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the field never appeared, the !! throws NullPointerException, so a response without
        // saveGeneratedWordCardStudiedRecords cannot be decoded.
        return SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData(
            saveGeneratedWordCardStudiedRecords = saveGeneratedWordCardStudiedRecords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData
    ) {
        writer.name("saveGeneratedWordCardStudiedRecords")
        SaveGeneratedWordCardStudiedRecordsWordListAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.saveGeneratedWordCardStudiedRecords)
    }
}
