/*
 * Reads and writes one stocked word of the learn-stocked-words-from-book query. fromJson matches
 * each JSON key to its index in FIELD_NAMES, decodes the value with the matching adapter and keeps
 * it in a local. It builds LearnStockedWord only after the loop ends. toJson emits the same eight
 * fields in list order. Part of speech goes through KindScalarAdapter, and the nested proficiency
 * object goes through LearnStockedWordsFromBookProficiencyAdapter.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.LearnStockedWordsFromBookQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object LearnStockedWordsFromBookWordAdapter : Adapter<LearnStockedWordsFromBookQuery.LearnStockedWord> {
  /**
   * Each name's position is the index that selectName returns and that the when branches in
   * fromJson match on, so moving a name means renumbering its branch.
   */
  private val FIELD_NAMES = listOf(
    "id",
    "english",
    "japanese",
    "partOfSpeech",
    "audioUrl",
    "englishChoices",
    "japaneseChoices",
    "proficiency"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnStockedWordsFromBookQuery.LearnStockedWord {
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _audioUrl: String? = null
    var _englishChoices: List<String>? = null
    var _japaneseChoices: List<String>? = null
    var _proficiency: LearnStockedWordsFromBookQuery.Proficiency? = null
    while (true) {
      // Keys may arrive in any order. A result outside 0 to 7, as at the end of the object, leaves
      // the loop.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // audioUrl accepts a JSON null and also stays null when its key is missing.
        4 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> _englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> _japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // obj() reads the nested object and nullable() lets a JSON null through, so proficiency is
        // optional like audioUrl.
        7 -> _proficiency = LearnStockedWordsFromBookProficiencyAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Every field except audioUrl and proficiency is required. A missing key leaves its local
    // null, and !! then throws NullPointerException.
    return LearnStockedWordsFromBookQuery.LearnStockedWord(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      partOfSpeech = _partOfSpeech!!,
      audioUrl = _audioUrl,
      englishChoices = _englishChoices!!,
      japaneseChoices = _japaneseChoices!!,
      proficiency = _proficiency
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LearnStockedWordsFromBookQuery.LearnStockedWord
  ) {
    // This method opens no object of its own, so it has to be called while the writer is already
    // inside one.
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
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("proficiency")
    LearnStockedWordsFromBookProficiencyAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
  }
}
