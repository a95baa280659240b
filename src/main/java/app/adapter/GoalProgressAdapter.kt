/*
 * Serializes a TOEIC score-setting input as bare fields. The goal score is always written; the
 * current score is written only when its Optional is Present. Both scores go through writeScore,
 * which opens and closes its own nested object, so each lands under its key as {total, listening?,
 * reading?}.
 */
package app.adapter

import app.study.input.SetToeicUserScoreInput
import app.study.input.ToeicScoreInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes SetToeicUserScoreInput (goal, and current when present); reading always throws because
 * this input type is only sent.
 */
object GoalProgressAdapter : Adapter<SetToeicUserScoreInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetToeicUserScoreInput =
    throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SetToeicUserScoreInput) {
    writer.name("goal")
    writeScore(writer, customScalarAdapters, value.goal)
    if (value.current is Optional.Present) {
      writer.name("current")
      // getOrThrow cannot throw here, since the check above already found the value Present.
      writeScore(writer, customScalarAdapters, value.current.getOrThrow())
    }
  }

  // An absent listening or reading score is left out of the object.
  private fun writeScore(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, score: ToeicScoreInput) {
    // The score is a nested value, so it brackets its own fields, unlike toJson, whose fields go
    // into an object its caller opens.
    writer.beginObject()
    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, score.total)
    if (score.listening is Optional.Present) {
      writer.name("listening")
      IntAdapter.toJson(writer, customScalarAdapters, score.listening.getOrThrow())
    }
    if (score.reading is Optional.Present) {
      writer.name("reading")
      IntAdapter.toJson(writer, customScalarAdapters, score.reading.getOrThrow())
    }
    writer.endObject()
  }
}
