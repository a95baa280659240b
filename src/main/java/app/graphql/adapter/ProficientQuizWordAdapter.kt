/*
 * Converts one Word of SavePersonalizedWordFourChoicesStudiedRecordsMutation between JSON and its
 * Kotlin class. fromJson takes keys in whatever order the reader yields them and stores them in
 * local nullable variables, then builds the Word once no more known keys remain. toJson writes all
 * eight keys back in FIELD_NAMES order. Scalars go through StringAdapter, NullableStringAdapter
 * and KindScalarAdapter, the two choice lists through list(), and proficiency through another
 * adapter's obj().nullable() wrapper. Only audioUrl and proficiency may be absent or null.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation.Proficiency
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation.Word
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

object ProficientQuizWordAdapter : Adapter<Word> {

  /**
   * Positions in this list are the numbers that the when branches in fromJson match, so inserting
   * or reordering a name changes which variable each key lands in.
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

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Word {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null
    var proficiency: Proficiency? = null

    // selectName returns the index of the next key within FIELD_NAMES, and any other result falls
    // to else and ends the loop. If a key repeats, the later value overwrites the earlier one.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // proficiency is parsed by SavePersonalizedWordFourChoicesStudiedRecordsProficiencyAdapter; a JSON null or a missing key leaves it
        // null.
        7 -> proficiency = SavePersonalizedWordFourChoicesStudiedRecordsProficiencyAdapter.obj().nullable()
          .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Six fields are asserted with !!, so a response that lacks, for example, english throws a
    // NullPointerException here rather than yielding a partial Word; audioUrl and proficiency pass
    // through as null.
    return Word(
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
   * No beginObject or endObject is written here, so the caller must have opened the object.
   * audioUrl and proficiency are still named when they are null and are written as JSON null.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Word) {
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
    SavePersonalizedWordFourChoicesStudiedRecordsProficiencyAdapter.obj().nullable()
      .toJson(writer, customScalarAdapters, value.proficiency)
  }
}
