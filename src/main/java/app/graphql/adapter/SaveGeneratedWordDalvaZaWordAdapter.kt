/*
 * Maps one Word of the SaveGeneratedWordDalvaZa mutation between JSON and the Word type. fromJson
 * keeps each decoded field in a local until the object ends. It then builds Word with id, both
 * texts and part of speech required, and audioUrl and proficiency optional. toJson writes all six
 * fields in RESPONSE_NAMES order and hands the nested proficiency object to
 * SaveGeneratedWordDalvaZaProficiencyAdapter.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.SaveGeneratedWordDalvaZaMutation
import app.graphql.SaveGeneratedWordDalvaZaMutation.Word
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveGeneratedWordDalvaZaWordAdapter : Adapter<Word> {
  /**
   * The when branches below match each name by its index, so reordering this list without
   * renumbering them would store values in the wrong locals.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
        "id",
    "english",
    "japanese",
    "partOfSpeech",
    "audioUrl",
    "proficiency"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Word {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var proficiency: SaveGeneratedWordDalvaZaMutation.Proficiency? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // nullable() turns a JSON null into null, so a word without proficiency still decodes.
        5 -> proficiency =
            SaveGeneratedWordDalvaZaProficiencyAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A missing id, english, japanese or partOfSpeech makes !! throw NullPointerException.
    // audioUrl and proficiency simply stay null when absent.
    return Word(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        partOfSpeech = partOfSpeech!!,
        audioUrl = audioUrl,
        proficiency = proficiency
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Word
  ) {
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
    // The name is written first, so a null proficiency appears as a JSON null instead of being
    // left out.
    writer.name("proficiency")
    SaveGeneratedWordDalvaZaProficiencyAdapter.obj().nullable().toJson(writer,
        customScalarAdapters, value.proficiency)
  }
}
