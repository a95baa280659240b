/*
 * Converts one word entry of the chapter word list between JSON and WordsByChapterId. fromJson
 * gathers ten fields in any order into nullable locals, then builds the object. Eight of them are
 * required and checked with !!, while audioUrl and proficiency may be null. The partOfSpeech
 * scalar goes through KindScalarAdapter, the nested proficiency object through
 * GetQuestionListWordsByChapterIdProficiencyAdapter, and the two choice lists through
 * StringAdapter.list(). toJson writes the same ten keys in RESPONSE_KEYS order.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetQuestionListWordsByChapterIdQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object WordDetailsAdapter : Adapter<GetQuestionListWordsByChapterIdQuery.WordsByChapterId> {
  /**
   * Each key's position is its when branch number in fromJson, from 0 for __typename to 9 for
   * isStocked. Adding a field means appending it here and adding the matching branch.
   */
  private val RESPONSE_KEYS = listOf(
    "__typename",
    "id",
    "english",
    "japanese",
    "partOfSpeech",
    "audioUrl",
    "proficiency",
    "japaneseChoices",
    "englishChoices",
    "isStocked"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetQuestionListWordsByChapterIdQuery.WordsByChapterId {
    var __typename: String? = null
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    // audioUrl and proficiency are the only locals passed on without !!, so they stay null when
    // absent or null in the response.
    var audioUrl: String? = null
    var proficiency: GetQuestionListWordsByChapterIdQuery.Proficiency? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    var isStocked: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        // KindScalarAdapter turns the partOfSpeech value into the app's PartOfSpeech. This field
        // is required, so a missing value fails at the return.
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // NullableStringAdapter accepts a JSON null here, unlike StringAdapter on the other text
        // fields.
        5 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // nullable() lets a JSON null proficiency pass through as null; otherwise obj() opens the
        // nested object for the proficiency adapter.
        6 -> proficiency = GetQuestionListWordsByChapterIdProficiencyAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        // StringAdapter.list() expects an array of non-null strings. An empty array yields an
        // empty list, which passes the !! check.
        7 -> japaneseChoices = StringAdapter.list().fromJson(reader,
            customScalarAdapters)
        8 -> englishChoices = StringAdapter.list().fromJson(reader,
            customScalarAdapters)
        9 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For example, a response lacking isStocked leaves that local null and !! throws, so no
    // partial word is returned.
    return GetQuestionListWordsByChapterIdQuery.WordsByChapterId(
      `__typename` = __typename!!,
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      partOfSpeech = partOfSpeech!!,
      audioUrl = audioUrl,
      proficiency = proficiency,
      japaneseChoices = japaneseChoices!!,
      englishChoices = englishChoices!!,
      isStocked = isStocked!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetQuestionListWordsByChapterIdQuery.WordsByChapterId
  ) {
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
    // A null proficiency is written as JSON null through nullable() rather than as an object.
    GetQuestionListWordsByChapterIdProficiencyAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.proficiency)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }
}
