/*
 * Converts GetFourChoicesLearnWordsQuery's LearnWord between JSON and Kotlin. fromJson gathers
 * eight fields by key into nullable locals and builds the word once the reader yields no further
 * matched name. toJson writes the same eight keys in FIELD_NAMES order. audioUrl is the one
 * optional field, and isStocked is a required boolean.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesLearnWordsQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesLearnWordsWordAdapter : Adapter<GetFourChoicesLearnWordsQuery.LearnWord> {
  /**
   * Indices drive the when in fromJson: partOfSpeech is 3, audioUrl is 4 and isStocked is 7. Keep
   * this list and the branches in step.
   */
  private val FIELD_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices", "isStocked")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnWordsQuery.LearnWord {
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _audioUrl: String? = null
    var _englishChoices: List<String>? = null
    var _japaneseChoices: List<String>? = null
    var _isStocked: Boolean? = null
    // Any selectName result outside 0..7 breaks out of the loop, and duplicate keys overwrite
    // earlier values.
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // NullableStringAdapter lets audioUrl be JSON null without failing.
        4 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Both choice lists are required arrays read with StringAdapter.list().
        5 -> _englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> _japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        7 -> _isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A required key that was never read leaves its local null, and its !! throws. A response
    // lacking isStocked therefore fails here rather than defaulting to false.
    return GetFourChoicesLearnWordsQuery.LearnWord(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      partOfSpeech = _partOfSpeech!!,
      audioUrl = _audioUrl,
      englishChoices = _englishChoices!!,
      japaneseChoices = _japaneseChoices!!,
      isStocked = _isStocked!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnWordsQuery.LearnWord) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("audioUrl")
    // audioUrl is written even when it is null, so the output always contains that key.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }
}
