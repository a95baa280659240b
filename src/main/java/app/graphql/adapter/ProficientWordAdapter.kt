/*
 * Converts one LearnStockedWordsFromChapter entry of GetLearnStockedWordsFromChapterQuery between
 * JSON and its Kotlin class. It uses the same eight keys, and splits the work across adapters in
 * the same way, as the Word adapter of the save mutation. fromJson gathers values into local
 * nullable variables as keys arrive, in any order, and builds the result only after the loop ends.
 * toJson writes every key back in list order. The nested proficiency goes through
 * GetLearnStockedWordsFromChapterProficiencyAdapter, wrapped so that it may be null.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetLearnStockedWordsFromChapterQuery.LearnStockedWordsFromChapter
import app.graphql.GetLearnStockedWordsFromChapterQuery.Proficiency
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

object ProficientWordAdapter : Adapter<LearnStockedWordsFromChapter> {

  /**
   * Order differs from RelearnGeneratedWordsWordAdapter: partOfSpeech comes before audioUrl, and the when branches
   * follow this list, not that one.
   */
  private val FIELD_NAMES: List<String> = listOf(
    "id",
    "english",
    "japanese",
    "partOfSpeech",
    "audioUrl",
    "englishChoices",
    "japaneseChoices",
    "proficiency"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnStockedWordsFromChapter {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null
    var proficiency: Proficiency? = null

    // Each when branch index is the position of its key in FIELD_NAMES. A result outside 0 to 7
    // hits else and stops reading, and any key not yet seen is left null.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // obj() reads the nested object and nullable() lets a JSON null through, so proficiency
        // stays null when the server sends null or omits the key.
        7 -> proficiency = GetLearnStockedWordsFromChapterProficiencyAdapter.obj().nullable()
          .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If any of the six !! fields is still null, such as partOfSpeech when its key was absent, a
    // NullPointerException is thrown, so one missing field fails the whole entry.
    return LearnStockedWordsFromChapter(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      partOfSpeech = partOfSpeech!!,
      audioUrl = audioUrl,
      englishChoices = englishChoices!!,
      japaneseChoices = japaneseChoices!!,
      proficiency = proficiency
    )
  }

  /**
   * Writes name/value pairs only, in FIELD_NAMES order; a null audioUrl or proficiency is written
   * as JSON null rather than skipped.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnStockedWordsFromChapter) {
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
    GetLearnStockedWordsFromChapterProficiencyAdapter.obj().nullable()
      .toJson(writer, customScalarAdapters, value.proficiency)
  }
}
