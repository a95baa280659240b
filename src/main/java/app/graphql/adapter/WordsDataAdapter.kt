/*
 * Reads and writes the SavePersonalizedWordFourChoicesStudiedRecords result. Its only field,
 * words, is an array, and ProficientQuizWordAdapter handles each element inside its own object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object WordsDataAdapter : Adapter<SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords> {
  /**
   * words is index 0, and selectName returning anything else ends the read loop.
   */
  private val RESPONSE_NAMES = listOf("words")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords {
    var words: List<SavePersonalizedWordFourChoicesStudiedRecordsMutation.Word>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each array element goes through obj(), so ProficientQuizWordAdapter sees only the fields
        // inside one element. An empty array gives an empty list.
        0 -> words =
            ProficientQuizWordAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A response lacking words, or with words set to null, throws at the !! instead of returning
    // an empty result.
    return SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords(
      words = words!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords,
  ) {
    writer.name("words")
    ProficientQuizWordAdapter.obj().list().toJson(writer,
        customScalarAdapters, value.words)
  }
}
