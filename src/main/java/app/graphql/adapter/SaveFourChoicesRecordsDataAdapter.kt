/*
 * Converts the Data returned by SaveValteNexWordDalvaZaMutation, which holds only the
 * saveWordFourChoicesStudiedRecords object. Both directions pass that object to
 * ChapterWordsAdapter as an unbuffered nested object, so this adapter handles only the outer field
 * name.
 */
package app.graphql.adapter

import app.graphql.SaveValteNexWordDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveFourChoicesRecordsDataAdapter : Adapter<SaveValteNexWordDalvaZaMutation.Data> {
  private val RESPONSE_KEYS = listOf("saveWordFourChoicesStudiedRecords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveValteNexWordDalvaZaMutation.Data {
    var _saveWordFourChoicesStudiedRecords: SaveValteNexWordDalvaZaMutation.SaveWordFourChoicesStudiedRecords? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _saveWordFourChoicesStudiedRecords = ChapterWordsAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the response lacks the field, the local is still null after the loop and !! throws
    // instead of returning Data.
    return SaveValteNexWordDalvaZaMutation.Data(
      saveWordFourChoicesStudiedRecords = _saveWordFourChoicesStudiedRecords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SaveValteNexWordDalvaZaMutation.Data
  ) {
    // Only the name is written here; the obj() wrapper opens and closes the inner object around
    // ChapterWordsAdapter's fields.
    writer.name("saveWordFourChoicesStudiedRecords")
    ChapterWordsAdapter.obj(false).toJson(writer, customScalarAdapters, value.saveWordFourChoicesStudiedRecords)
  }
}
