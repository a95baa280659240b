package app.graphql.adapter

import app.graphql.SaveWordFourChoicesDalvaZaMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads the four-choices mutation result, whose single payload is decoded by
 * WordsContainerAdapter.
 */
object SaveWordFourChoicesMutationAdapter : Adapter<SaveWordFourChoicesDalvaZaMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("saveWordFourChoicesStudiedRecords")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveWordFourChoicesDalvaZaMutation.Data {
        var saveWordFourChoicesStudiedRecords: SaveWordFourChoicesDalvaZaMutation.SaveWordFourChoicesStudiedRecords? =
            null
        // The loop ends at the first key not listed in RESPONSE_NAMES.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> saveWordFourChoicesStudiedRecords =
                    Adapters.d(WordsContainerAdapter, false).fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // The payload is required; absence throws at the non-null assertion.
        return SaveWordFourChoicesDalvaZaMutation.Data(
            saveWordFourChoicesStudiedRecords = saveWordFourChoicesStudiedRecords!!
        )
    }

    /**
     * Writes the payload under the same key, mirroring fromJson.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveWordFourChoicesDalvaZaMutation.Data
    ) {
        writer.name("saveWordFourChoicesStudiedRecords")
        Adapters.d(WordsContainerAdapter, false)
            .toJson(writer, customScalarAdapters, value.saveWordFourChoicesStudiedRecords)
    }
}
