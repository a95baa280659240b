package app.graphql.adapter

import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.adapter.AnswerRangeAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Writes the variables for SaveWordFourChoicesDalvaZaMutation. Decoding it is rejected.
 */
object BatchInputAdapter : Adapter<SaveWordFourChoicesDalvaZaMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveWordFourChoicesDalvaZaMutation {
    // Always throws, because these variables are only ever sent.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveWordFourChoicesDalvaZaMutation
  ) {
    writer.name("inputs")
    // The inputs object is written as a nested JSON object through AnswerRangeAdapter.
    Adapters.obj(AnswerRangeAdapter).toJson(writer, customScalarAdapters, value.inputs)
  }
}
