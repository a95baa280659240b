/*
 * Converts the generated-word branch of the studied words by date query. fromJson scans the object
 * once and dispatches on the index returned for RESPONSE_NAMES. Each field goes to a string,
 * KindScalarAdapter, string list or nested proficiency adapter, and then the model is assembled.
 * toJson writes the eight keys back in the same order. ProficiencyDataAdapter handles the nested
 * proficiency data, wrapped to read a JSON object that may be null.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery.OnGeneratedWord
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery.GeneratedWordProficiency
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps one OnGeneratedWord object between JSON and the model; every field except audioUrl and
 * proficiency must be present and non-null.
 */
object GetBrimeTecStudiedWordsFromBookByDateOnGeneratedWordAdapter: Adapter<OnGeneratedWord> {
  /**
   * Here partOfSpeech is index 3 and audioUrl is index 4, the reverse of the relearn generated
   * word adapter. The when branches must follow this list, not that one.
   */
  private val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl",
      "japaneseChoices", "englishChoices", "proficiency")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnGeneratedWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    var proficiency: GeneratedWordProficiency? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // nullable() lets a JSON null become a null proficiency, and obj() reads the nested
        // object's own keys with ProficiencyDataAdapter.
        7 -> proficiency =
            ProficiencyDataAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Worked case: a response with every key but proficiency and audioUrl still builds, with both
    // left null. Dropping englishChoices throws NullPointerException at its !!.
    return OnGeneratedWord(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        partOfSpeech = partOfSpeech!!,
        audioUrl = audioUrl,
        japaneseChoices = japaneseChoices!!,
        englishChoices = englishChoices!!,
        proficiency = proficiency
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      OnGeneratedWord) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("audioUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("proficiency")
    // A null proficiency is written as JSON null under the key rather than left out, because the
    // key name is always written first.
    ProficiencyDataAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
  }
}
