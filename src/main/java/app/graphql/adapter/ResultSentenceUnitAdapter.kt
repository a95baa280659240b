/*
 * Converts ReadingResult, a headline plus its reading-unit choices, between JSON and the model
 * class. The read loop stores each recognised field into a nullable local and exits when the
 * reader reports no further listed name. Construction then demands both fields. Writing mirrors
 * reading field for field, reusing LearnPersonalizedUsualQuestionsHeadlineAdapter and
 * ContentItemAdapter so the nested formats agree in both directions.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.Headline
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ReadingResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingUnitChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ResultSentenceUnitAdapter : Adapter<ReadingResult> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadingResult {
    var headline: Headline? = null
    var resultSentenceReadingUnitChoices: ResultSentenceReadingUnitChoices? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // headline is parsed by LearnPersonalizedUsualQuestionsHeadlineAdapter and the choices by ContentItemAdapter, both as
        // objects.
        0 -> headline = LearnPersonalizedUsualQuestionsHeadlineAdapter.obj(false).fromJson(reader, customScalarAdapters)
        1 -> resultSentenceReadingUnitChoices = ContentItemAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For input {"resultSentenceReadingUnitChoices":{...},"headline":{...}}, selectName yields 1,
    // then 0, then ends the loop, and both locals are set; dropping either field makes its !!
    // throw NullPointerException.
    return ReadingResult(
      headline = headline!!,
      resultSentenceReadingUnitChoices = resultSentenceReadingUnitChoices!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: ReadingResult) {
    writer.name("headline")
    LearnPersonalizedUsualQuestionsHeadlineAdapter.obj(false).toJson(writer, customScalarAdapters, value.headline)
    writer.name("resultSentenceReadingUnitChoices")
    ContentItemAdapter.obj(false).toJson(writer, customScalarAdapters, value.resultSentenceReadingUnitChoices)
  }

  /**
   * Positions in this list are the indexes matched in fromJson: headline is 0 and
   * resultSentenceReadingUnitChoices is 1.
   */
  private val RESPONSE_NAMES = listOf("headline", "resultSentenceReadingUnitChoices")
}
