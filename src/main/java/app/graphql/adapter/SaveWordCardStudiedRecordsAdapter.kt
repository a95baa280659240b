/*
 * Reads and writes the Data of SaveWordCardDalvaZaMutation, whose one required field,
 * saveWordCardStudiedRecords, is a nested object handled by WordsObjectAdapter through obj().
 */
package app.graphql.adapter

import app.graphql.SaveWordCardDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveWordCardStudiedRecordsAdapter : Adapter<SaveWordCardDalvaZaMutation.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveWordCardDalvaZaMutation.Data {
        var saveWordCardStudiedRecords: SaveWordCardDalvaZaMutation.SaveWordCardStudiedRecords? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // If the key appears more than once, the later value replaces the earlier one.
                0 -> saveWordCardStudiedRecords = WordsObjectAdapter.obj().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // A response that lacks the key, or has it set to null, makes !! throw
        // NullPointerException rather than yield a Data without the result.
        return SaveWordCardDalvaZaMutation.Data(saveWordCardStudiedRecords = saveWordCardStudiedRecords!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveWordCardDalvaZaMutation.Data,
    ) {
        writer.name("saveWordCardStudiedRecords")
        WordsObjectAdapter.obj().toJson(writer, customScalarAdapters, value.saveWordCardStudiedRecords)
    }

    private val RESPONSE_NAMES = listOf("saveWordCardStudiedRecords")
}
