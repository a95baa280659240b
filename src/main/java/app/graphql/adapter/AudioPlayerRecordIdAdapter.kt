/*
 * Converts a one-field JSON object holding audioPlayerRecordId to and from SaveAudioPlayerRecord.
 * fromJson reads the fields of an object the caller has already opened, and toJson writes only the
 * name and value.
 */
package app.graphql.adapter

import app.graphql.SaveAudioPlayerRecordMutation.SaveAudioPlayerRecord
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioPlayerRecordIdAdapter : Adapter<SaveAudioPlayerRecord> {
  private val RESPONSE_KEYS = listOf(
    "audioPlayerRecordId"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveAudioPlayerRecord {
    var audioPlayerRecordId: String? = null
    while (true) {
      // selectName returns the key's position in RESPONSE_KEYS, so branch 0 must stay paired with
      // the one key. It returns -1 at the end of the object, which ends the loop.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> audioPlayerRecordId = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing audioPlayerRecordId leaves the local null, so !! throws rather than building a
    // record with no id.
    return SaveAudioPlayerRecord(
      audioPlayerRecordId = audioPlayerRecordId!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SaveAudioPlayerRecord
  ) {
    writer.name("audioPlayerRecordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.audioPlayerRecordId)
  }
}
