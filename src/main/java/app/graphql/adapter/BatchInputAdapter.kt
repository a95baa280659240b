/*
 * Serializes the single inputs variable of SaveWordFourChoicesDalvaZaMutation as a nested JSON
 * object through AnswerRangeAdapter, while fromJson throws on every call, so the object works only
 * when sending requests.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.adapter.AnswerRangeAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes the variables for SaveWordFourChoicesDalvaZaMutation. Decoding it is rejected.
 */
object BatchInputAdapter : Adapter<SaveWordFourChoicesDalvaZaMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveWordFourChoicesDalvaZaMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveWordFourChoicesDalvaZaMutation
  ) {
    // No beginObject or endObject is written at this level, so the caller must already have opened
    // the enclosing JSON object and must close it afterwards.
    writer.name("inputs")
    AnswerRangeAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
  }
}
