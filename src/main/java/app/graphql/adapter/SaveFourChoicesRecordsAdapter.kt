/*
 * Decodes the response Data of SaveGeneratedWordDalvaZaMutation by matching its one key and
 * parsing that value as a nested object, then encodes it back under the same key. The key string
 * appears both in RESPONSE_NAMES and in the writer.name call. Both must change together, or reads
 * and writes stop matching each other.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveGeneratedWordDalvaZaMutation.Data
import app.graphql.SaveGeneratedWordDalvaZaMutation.SaveRecords
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps the Data of SaveGeneratedWordDalvaZaMutation. Its single field uses the name
 * saveGeneratedWordFourChoicesStudiedRecords.
 */
object SaveFourChoicesRecordsAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var saveGeneratedWordFourChoicesStudiedRecords: SaveRecords? = null
    // Any selectName result other than 0 ends the loop, and a duplicated key keeps the payload
    // parsed last.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested payload is read through SaveGeneratedWordDalvaZaWordsAdapter into SaveRecords.
        0 -> saveGeneratedWordFourChoicesStudiedRecords =
            SaveGeneratedWordDalvaZaWordsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the key never appeared, !! throws NullPointerException, so Data is never built without
    // its payload.
    return Data(
      saveGeneratedWordFourChoicesStudiedRecords = saveGeneratedWordFourChoicesStudiedRecords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Data
  ) {
    writer.name("saveGeneratedWordFourChoicesStudiedRecords")
    SaveGeneratedWordDalvaZaWordsAdapter.obj().toJson(writer, customScalarAdapters,
        value.saveGeneratedWordFourChoicesStudiedRecords)
  }

  private val RESPONSE_NAMES: List<String> = listOf("saveGeneratedWordFourChoicesStudiedRecords")
}
