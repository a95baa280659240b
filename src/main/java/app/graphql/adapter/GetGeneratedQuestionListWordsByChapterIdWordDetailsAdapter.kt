/*
 * Converts one GeneratedWordsByGeneratedChapterId of GetGeneratedQuestionListWordsByChapterIdQuery
 * between JSON and Kotlin. It covers __typename, an optional audio link, an optional proficiency,
 * and the Japanese and English answer choices. fromJson matches keys against RESPONSE_NAMES,
 * stores each value in a nullable local, and builds the object once matching ends; toJson writes
 * the nine keys in list order. Proficiency is delegated to
 * GetGeneratedQuestionListWordsByChapterIdWordProficiencyAdapter, and part of speech to
 * KindScalarAdapter.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery.GeneratedWordsByGeneratedChapterId
import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency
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

object GetGeneratedQuestionListWordsByChapterIdWordDetailsAdapter: Adapter<GeneratedWordsByGeneratedChapterId> {
  /**
   * Order here sets the case numbers. "__typename" is 0, so each field sits one index higher than
   * in adapters whose list starts with "id", and "japaneseChoices" at 7 comes before
   * "englishChoices" at 8.
   */
  private val RESPONSE_NAMES = listOf("__typename", "id", "english", "japanese", "partOfSpeech",
      "audioUrl", "proficiency", "japaneseChoices", "englishChoices")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GeneratedWordsByGeneratedChapterId {
    // Locals start null so that missing keys show up after the loop; a repeated key keeps its last
    // value.
    var __typename: String? = null
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var proficiency: Proficiency? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null

    while (true) {
      // selectName yields the index of each recognised key; when it returns no index, the else
      // branch ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        5 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // A JSON null for proficiency yields a null value without entering the nested adapter; an
        // object is read in full by that adapter.
        6 -> proficiency = GetGeneratedQuestionListWordsByChapterIdWordProficiencyAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        7 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        8 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // __typename, id, english, japanese, partOfSpeech and both choice lists go through !!, so a
    // response missing any of them throws NullPointerException; audioUrl and proficiency may stay
    // null.
    return GeneratedWordsByGeneratedChapterId(
        __typename = __typename!!,
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        partOfSpeech = partOfSpeech!!,
        audioUrl = audioUrl,
        proficiency = proficiency,
        japaneseChoices = japaneseChoices!!,
        englishChoices = englishChoices!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      GeneratedWordsByGeneratedChapterId) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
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
    writer.name("proficiency")
    GetGeneratedQuestionListWordsByChapterIdWordProficiencyAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
  }
}
