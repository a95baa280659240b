/*
 * Builds request JSON for saving a batch of four-choice word answers. It writes two string bounds
 * and a list whose elements WordAnswerAdapter writes. These fields go into an object the caller
 * opens, and each record gets its own braces from obj().
 */
package app.adapter

import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInputs
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Writes SavePersonalizedWordFourChoicesDalvaZaInputs (begin, end and the records, each a nested object); reading always throws
 * because this input type is only sent.
 */
object StudyRangeAdapter : Adapter<SavePersonalizedWordFourChoicesDalvaZaInputs> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SavePersonalizedWordFourChoicesDalvaZaInputs =
    throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SavePersonalizedWordFourChoicesDalvaZaInputs) {
    writer.name("begin")
    StringAdapter.toJson(writer, customScalarAdapters, value.begin)
    writer.name("end")
    StringAdapter.toJson(writer, customScalarAdapters, value.end)
    writer.name("records")
    // obj() wraps each element in object markers and list() adds the array brackets, so an empty
    // records list is written as [].
    WordAnswerAdapter.obj().list().toJson(writer, customScalarAdapters, value.records)
  }
}
