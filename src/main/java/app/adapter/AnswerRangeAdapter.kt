/*
 * Serializes the word four-choice save input to JSON as begin, end and a records array, with one
 * object for each answer. Records are written by a private adapter that leaves out the selected
 * choice index when it is absent. Both adapters only write; asking them to read throws.
 */
package app.adapter

import app.study.input.SaveWordFourChoicesDalvaZaInputs
import app.study.input.SaveWordFourChoicesDalvaZaInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Writes SaveWordFourChoicesDalvaZaInputs (begin, end and the records, each a nested object); reading always throws
 * because this input type is only sent.
 */
object AnswerRangeAdapter : Adapter<SaveWordFourChoicesDalvaZaInputs> {
  /**
   * This input is only ever sent, so reading it back throws IllegalStateException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordFourChoicesDalvaZaInputs =
    throw IllegalStateException("Input type used in output position")

  /**
   * Fields are written in a fixed order: begin, end, then records.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SaveWordFourChoicesDalvaZaInputs) {
    writer.name("begin")
    StringAdapter.toJson(writer, customScalarAdapters, value.begin)
    writer.name("end")
    StringAdapter.toJson(writer, customScalarAdapters, value.end)
    writer.name("records")
    // obj() writes each record wrapped in its own JSON object, and list() wraps them all in an
    // array.
    WordFourChoicesRecordAdapter.obj().list().toJson(writer, customScalarAdapters, value.records)
  }
}

/**
 * Writes a single record's fields; it is reached only through the records list above.
 */
private object WordFourChoicesRecordAdapter : Adapter<SaveWordFourChoicesDalvaZaInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordFourChoicesDalvaZaInput =
    throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SaveWordFourChoicesDalvaZaInput) {
    writer.name("wordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    writer.name("displayedTimeMs")
    LongAdapter.toJson(writer, customScalarAdapters, value.displayedTimeMs)
    writer.name("answerResult")
    // The answer result and study type are written by KeyScalarAdapter and TextScalarAdapter, not
    // as plain strings.
    KeyScalarAdapter.toJson(writer, customScalarAdapters, value.answerResult)
    writer.name("studyType")
    TextScalarAdapter.toJson(writer, customScalarAdapters, value.studyType)
    writer.name("choices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.choices)
    // With an absent index the key is left out entirely, and getOrThrow cannot throw here because
    // Present was checked first.
    if (value.selectedChoiceIndex is Optional.Present) {
      writer.name("selectedChoiceIndex")
      IntAdapter.toJson(writer, customScalarAdapters, value.selectedChoiceIndex.getOrThrow())
    }
  }
}
