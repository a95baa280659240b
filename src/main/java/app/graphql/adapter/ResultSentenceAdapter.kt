/*
 * Reads and writes a ReadingChoicesResult, which pairs a headline with its reading choices, both
 * required nested objects. fromJson fills two local slots as their names turn up, in whatever
 * order the JSON lists them. It hands headline to TextElementAdapter and the choices to
 * ExplanationTextPartAdapter. toJson writes the two fields back in a fixed order with the same
 * adapters.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.HeadlineOne
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ReadingChoicesResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ResultSentenceAdapter : Adapter<ReadingChoicesResult> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadingChoicesResult {
    var headline: HeadlineOne? = null
    var resultSentenceReadingChoices: ResultSentenceReadingChoices? = null
    while (true) {
      // Indexes 0 and 1 follow the order of RESPONSE_NAMES, so any reordering of that list must be
      // matched here.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> headline = TextElementAdapter.obj(false).fromJson(reader, customScalarAdapters)
        1 -> resultSentenceReadingChoices = ExplanationTextPartAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields must have been seen; a missing one makes its !! throw NullPointerException.
    return ReadingChoicesResult(
      headline = headline!!,
      resultSentenceReadingChoices = resultSentenceReadingChoices!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: ReadingChoicesResult) {
    writer.name("headline")
    TextElementAdapter.obj(false).toJson(writer, customScalarAdapters, value.headline)
    writer.name("resultSentenceReadingChoices")
    ExplanationTextPartAdapter.obj(false).toJson(writer, customScalarAdapters, value.resultSentenceReadingChoices)
  }

  private val RESPONSE_NAMES = listOf("headline", "resultSentenceReadingChoices")
}
