/*
 * Converts OnGeneratedWord, the generated-word branch of GetFourChoicesStudiedWordsFromBookByDate,
 * between JSON and its Kotlin type. fromJson collects fields as their keys appear, matching each
 * key by its index in FIELD_NAMES, and then builds the object. toJson writes the eight keys back
 * in the order of that list. The nested proficiency object is handed to
 * GetFourChoicesStudiedWordsFromBookByDateProficiency1Adapter in both directions, so changes to
 * that shape belong there.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.adapter.KindScalarAdapter

internal object GetFourChoicesStudiedWordsFromBookByDateOnGeneratedWordAdapter : Adapter<GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord> {
  /**
   * Indices in this list drive the when cases in fromJson: "proficiency" sits at 7, so case 7 must
   * be the one that reads the nested object, and adding a key means adding its case with the
   * matching number.
   */
  private val FIELD_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "englishChoices", "japaneseChoices", "audioUrl", "proficiency")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord {
    // Nullable locals record which keys have been seen; a repeated key keeps only its last value.
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null
    var audioUrl: String? = null
    var proficiency: GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency1? = null
    // The loop runs while selectName finds keys from FIELD_NAMES and stops through else once it
    // returns no index in the list.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Proficiency is a nullable nested object; the outer wrapper lets a JSON null through
        // instead of invoking GetFourChoicesStudiedWordsFromBookByDateProficiency1Adapter.
        7 -> proficiency = GetFourChoicesStudiedWordsFromBookByDateProficiency1Adapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // id, english, japanese, partOfSpeech and both choice lists are required, and !! throws
    // NullPointerException if any was not read; audioUrl and proficiency are passed through as
    // null when absent or null.
    return GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        partOfSpeech = partOfSpeech!!,
        englishChoices = englishChoices!!,
        japaneseChoices = japaneseChoices!!,
        audioUrl = audioUrl,
        proficiency = proficiency
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("audioUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("proficiency")
    // The key name is already written above, so a null proficiency is written as a JSON null value
    // under it instead of dropping the key.
    GetFourChoicesStudiedWordsFromBookByDateProficiency1Adapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
  }
}
