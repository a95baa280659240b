package app.graphql.adapter

import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads the mutation result under saveGeneratedWordCardStudiedRecords, decoding the payload with
 * WordListAdapter2.
 */
object SaveGeneratedCardRecordsMutationAdapter : Adapter<SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData> {
    private val RESPONSE_NAMES: List<String> = listOf("saveGeneratedWordCardStudiedRecords")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData {
        var saveGeneratedWordCardStudiedRecords: SaveGeneratedWordCardStudiedRecordsMutation.SaveGeneratedWordCardStudiedRecordsPayload? = null
        // Any key other than the payload ends reading.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> saveGeneratedWordCardStudiedRecords = Adapters.d(WordListAdapter2, false)
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The payload is required; a response without it throws here.
        return SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData(
            saveGeneratedWordCardStudiedRecords = saveGeneratedWordCardStudiedRecords!!
        )
    }

    /**
     * Writes the payload back under the same key through the same adapter.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData
    ) {
        writer.name("saveGeneratedWordCardStudiedRecords")
        Adapters.d(WordListAdapter2, false)
            .toJson(writer, customScalarAdapters, value.saveGeneratedWordCardStudiedRecords)
    }
}
