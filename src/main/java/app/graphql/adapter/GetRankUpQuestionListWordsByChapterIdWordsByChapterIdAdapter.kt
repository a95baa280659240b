/*
 * Converts one word entry of the chapter word list between JSON and WordsByChapterId. fromJson
 * collects the __typename, id and proficiency fields in whatever order they arrive and then builds
 * the value. toJson writes the same three names back. Neither method opens or closes the JSON
 * object, so the caller must already be positioned inside it.
 */
package app.graphql.adapter

import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery
import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery.WordsByChapterId
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetRankUpQuestionListWordsByChapterIdWordsByChapterIdAdapter : Adapter<WordsByChapterId> {
  /**
   * Positions in this list are the indexes selectName returns, so they must stay in step with the
   * when branches in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
    "id",
    "proficiency"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordsByChapterId {
    var typename: String? = null
    var id: String? = null
    var proficiency: GetRankUpQuestionListWordsByChapterIdQuery.Proficiency? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // proficiency is read through a nullable object wrapper, so an absent or null key leaves
        // it null, unlike the two String fields.
        2 -> proficiency = GetRankUpQuestionListWordsByChapterIdProficiencyAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename or id makes its !! throw NullPointerException instead of building a
    // partial value. A key that repeats keeps its last value.
    return WordsByChapterId(
        __typename = typename!!,
        id = id!!,
        proficiency = proficiency
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: WordsByChapterId
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("proficiency")
    // A null proficiency is written by the nullable wrapper and never reaches the proficiency
    // adapter itself.
    GetRankUpQuestionListWordsByChapterIdProficiencyAdapter.obj().nullable().toJson(writer,
        customScalarAdapters, value.proficiency)
  }
}
