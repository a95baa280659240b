/*
 * Reads and writes the Data of SaveRankUpWordsDalvaZaMutation. Its one field,
 * "saveWordFourChoicesStudiedRecords", is an object that WordListAdapter parses and writes.
 */
package app.graphql.adapter

import app.graphql.SaveRankUpWordsDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordFourChoicesRecordsAdapter : Adapter<SaveRankUpWordsDalvaZaMutation.Data> {
    private val RESPONSE_NAMES = listOf(
        "saveWordFourChoicesStudiedRecords"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveRankUpWordsDalvaZaMutation.Data {
        // The local name differs from the key, but the variable holds the value read under
        // "saveWordFourChoicesStudiedRecords".
        var saveWordFourChoicesRecordsWordList: SaveRankUpWordsDalvaZaMutation.SaveWordFourChoicesStudiedRecords? = null

        // Any selectName result other than 0, as at the end of the data object, ends the loop.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                0 -> saveWordFourChoicesRecordsWordList = WordListAdapter.obj().fromJson(reader,  customScalarAdapters )
                else -> break
            }
        }
        // If the field was absent, !! throws a NullPointerException rather than returning Data
        // without it.
        return SaveRankUpWordsDalvaZaMutation.Data(
            saveWordFourChoicesStudiedRecords = saveWordFourChoicesRecordsWordList!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveRankUpWordsDalvaZaMutation.Data
    ) {
        writer.name("saveWordFourChoicesStudiedRecords")
        WordListAdapter.obj().toJson(writer, customScalarAdapters, value.saveWordFourChoicesStudiedRecords)
    }
}
