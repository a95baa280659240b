/*
 * Converts one word of SaveValteNexWordDalvaZaMutation between JSON and Word; ChapterWordsAdapter
 * uses it as its list element adapter. Four fields are required: id, english and japanese are
 * strings, and partOfSpeech goes through KindScalarAdapter. Two fields may be null: audioUrl is a
 * nullable string, and proficiency is an optional nested object read by
 * SaveValteNexWordDalvaZaProficiencyAdapter. toJson writes all six fields in list order, including
 * null ones.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.SaveValteNexWordDalvaZaMutation.Proficiency
import app.graphql.SaveValteNexWordDalvaZaMutation.Word
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordWithProficiencyAdapter : Adapter<Word> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Word {
      var id: String? = null
      var english: String? = null
      var japanese: String? = null
      var partOfSpeech: PartOfSpeech? = null
      var audioUrl: String? = null
      var proficiency: Proficiency? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
          // KindScalarAdapter converts the JSON value into app.study.input.PartOfSpeech in both
          // directions.
          3 -> partOfSpeech = app.adapter.KindScalarAdapter.fromJson(reader, customScalarAdapters)
          4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() accepts a JSON null here, and obj(false) reads the nested object without
          // buffering it.
          5 -> proficiency = SaveValteNexWordDalvaZaProficiencyAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Only the first four values use !!. audioUrl and proficiency stay null when they are absent
      // or null in the response, so a word sent without them still builds, with both set to null.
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
      app.adapter.KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
      writer.name("audioUrl")
      // A null audioUrl is written as a JSON null rather than left out, and the same holds for
      // proficiency below.
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
      writer.name("proficiency")
      SaveValteNexWordDalvaZaProficiencyAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency")
  }
