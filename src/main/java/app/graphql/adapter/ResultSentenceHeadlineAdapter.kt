/*
 * Maps the ReadingChoicesResult part of the skill-check questions query to and from JSON. Both
 * fields are objects handled by separate adapters, each wrapped with obj(false) so it is read and
 * written as a nested object. fromJson collects the fields in whatever order they arrive, while
 * toJson always writes headline first.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ResultSentenceHeadlineAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingChoicesResult> {
  private val RESPONSE_KEYS = listOf("headline", "resultSentenceReadingChoices")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingChoicesResult {
    var _headline: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1? = null
    var _resultSentenceReadingChoices: GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingChoices? = null
    while (true) {
      // Keys are matched by their position in RESPONSE_KEYS, so index 0 is headline and 1 is
      // resultSentenceReadingChoices; reordering that list without changing these branches would
      // swap the two fields.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _headline = GetLearnPersonalizedSkillCheckQuestionsTextItemAdapter.obj(false).fromJson(reader, customScalarAdapters)
        1 -> _resultSentenceReadingChoices = GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingChoicesAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required, so a missing one throws here.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingChoicesResult(
      headline = _headline!!,
      resultSentenceReadingChoices = _resultSentenceReadingChoices!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingChoicesResult
  ) {
    writer.name("headline")
    GetLearnPersonalizedSkillCheckQuestionsTextItemAdapter.obj(false).toJson(writer, customScalarAdapters, value.headline)
    writer.name("resultSentenceReadingChoices")
    GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingChoicesAdapter.obj(false).toJson(writer, customScalarAdapters, value.resultSentenceReadingChoices)
  }
}
