/*
 * Reads and writes the Data of SaveAudioPlayerRecordMutation, whose only field is the
 * saveAudioPlayerRecord object. That object is handed to AudioPlayerRecordIdAdapter wrapped with
 * obj(false).
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveAudioPlayerRecordMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveAudioPlayerRecordDataAdapter :
    Adapter<SaveAudioPlayerRecordMutation.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveAudioPlayerRecordMutation.Data {
        var saveAudioPlayerRecord: SaveAudioPlayerRecordMutation.SaveAudioPlayerRecord? = null

        // Only the saveAudioPlayerRecord field is recognised; any other selectName result ends the
        // loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> saveAudioPlayerRecord =
                    AudioPlayerRecordIdAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without saveAudioPlayerRecord makes the !! throw NullPointerException, so
        // Data never holds a null record.
        return SaveAudioPlayerRecordMutation.Data(saveAudioPlayerRecord!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveAudioPlayerRecordMutation.Data
    ) {
        writer.name("saveAudioPlayerRecord")
        // Using the same obj(false) wrapper as fromJson keeps the written object readable by this
        // adapter.
        AudioPlayerRecordIdAdapter.obj(false).toJson(
            writer,
            customScalarAdapters,
            value.saveAudioPlayerRecord
        )
    }

    private val RESPONSE_NAMES = listOf("saveAudioPlayerRecord")
}
