/*
 * Converts one RelearnWord between a JSON object and the model, in both directions. fromJson reads
 * each matched key into a nullable local, then builds the model once selectName gives a result
 * outside 0 to 7. toJson writes the same eight keys back through the same per-field adapters, so
 * output from toJson can be read back by fromJson. RESPONSE_NAMES is the object's only field and
 * is read-only, so the adapter holds no state between calls.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetBrimeTecRelearnWordsQuery.RelearnWord
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

/**
 * Adapter for RelearnWord; audioUrl is the only nullable field.
 */
object GetBrimeTecRelearnWordsWordAdapter : Adapter<RelearnWord> {
  /**
   * Each branch overwrites its local, so if a key appears twice, only the last value is kept.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    // isStocked is a nullable Boolean so that a missing key stays distinct from false; if it
    // defaulted to false, an absent field would pass silently.
    var isStocked: Boolean? = null
    while (true) {
      // Branch numbers 0 to 7 follow RESPONSE_NAMES positions, so both must change together.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        // NullableStringAdapter accepts JSON null, leaving audioUrl null.
        3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // Choice lists are non-null lists of non-null strings; a null element fails to parse.
        5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // BooleanAdapter reads a JSON true or false; the field is required, so if it is absent,
        // the isStocked!! below throws.
        7 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field except audioUrl is asserted non-null and throws NullPointerException if missing.
    return RelearnWord(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      audioUrl = audioUrl,
      partOfSpeech = partOfSpeech!!,
      japaneseChoices = japaneseChoices!!,
      englishChoices = englishChoices!!,
      isStocked = isStocked!!
    )
  }

  /**
   * Writes only names and values, not the enclosing braces, so the caller must open the object
   * before this call and close it after.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: RelearnWord) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("audioUrl")
    // A null audioUrl is written as an explicit JSON null, not left out.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("partOfSpeech")
    // Uses the same KindScalarAdapter as fromJson, so the written partOfSpeech reads back as the
    // same value.
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }

  /**
   * The order here sets the branch numbers used in fromJson.
   */
  private val RESPONSE_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices", "englishChoices", "isStocked")
}
