/*
 * Writes the five fields of a SaveGeneratedWordCardDalvaZaInput in a fixed order, into an object
 * the caller has opened. The two typed fields are handed to the scalar adapters in this package,
 * so they go out as their raw strings. Only swipeCount may be null; every key is written on every
 * call.
 */
package app.adapter

import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.study.input.SaveGeneratedWordCardDalvaZaInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes SaveGeneratedWordCardDalvaZaInput; reading always throws because this input type is
 * only sent.
 */
object ReviewEventAdapter : Adapter<SaveGeneratedWordCardDalvaZaInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveGeneratedWordCardDalvaZaInput = throw
      IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveGeneratedWordCardDalvaZaInput,
  ) {
    writer.name("wordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    writer.name("displayedTimeMs")
    LongAdapter.toJson(writer, customScalarAdapters, value.displayedTimeMs)
    writer.name("answerResult")
    // KeyScalarAdapter writes only the rawValue, which is why the name must be written on the line
    // before.
    KeyScalarAdapter.toJson(writer, customScalarAdapters, value.answerResult)
    writer.name("studyType")
    // TextScalarAdapter turns the WordStudyType into its rawValue string.
    TextScalarAdapter.toJson(writer, customScalarAdapters, value.studyType)
    writer.name("swipeCount")
    // Unlike an Optional field, this key is never omitted: a null swipeCount is written as JSON
    // null.
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.swipeCount)
  }
}
