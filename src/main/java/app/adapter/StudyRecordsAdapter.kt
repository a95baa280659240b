/*
 * Builds request JSON for saving word-card study results. StudyRecordsAdapter writes the begin and
 * end strings and the records list. The file-private WordCardRecordAdapter writes each record's
 * five fields. Both write bare fields, with obj() supplying each record's braces and list() the
 * array.
 */
package app.adapter

import app.study.input.SaveWordCardDalvaZaInputs
import app.study.input.SaveWordCardDalvaZaInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Writes SaveWordCardDalvaZaInputs (begin, end and the records, each a nested object); reading always throws
 * because this input type is only sent.
 */
object StudyRecordsAdapter : Adapter<SaveWordCardDalvaZaInputs> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordCardDalvaZaInputs =
    throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SaveWordCardDalvaZaInputs) {
    writer.name("begin")
    StringAdapter.toJson(writer, customScalarAdapters, value.begin)
    writer.name("end")
    StringAdapter.toJson(writer, customScalarAdapters, value.end)
    writer.name("records")
    WordCardRecordAdapter.obj().list().toJson(writer, customScalarAdapters, value.records)
  }
}

/**
 * Being private, it is reached only through StudyRecordsAdapter's records list; like that adapter,
 * it writes but throws on any read.
 */
private object WordCardRecordAdapter : Adapter<SaveWordCardDalvaZaInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordCardDalvaZaInput =
    throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SaveWordCardDalvaZaInput) {
    writer.name("wordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    writer.name("displayedTimeMs")
    LongAdapter.toJson(writer, customScalarAdapters, value.displayedTimeMs)
    writer.name("answerResult")
    // answerResult and studyType go through KeyScalarAdapter and TextScalarAdapter rather than
    // built-in scalar adapters, so their JSON form is decided there.
    KeyScalarAdapter.toJson(writer, customScalarAdapters, value.answerResult)
    writer.name("studyType")
    TextScalarAdapter.toJson(writer, customScalarAdapters, value.studyType)
    writer.name("swipeCount")
    // No field here is optional, so all five keys are written for every record.
    IntAdapter.toJson(writer, customScalarAdapters, value.swipeCount)
  }
}
