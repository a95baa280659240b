package app.graphql.adapter

import app.graphql.RegisterForFreeTrialMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes only the seconds argument; reading is not supported.
 */
internal object SecondsInputAdapter : Adapter<RegisterForFreeTrialMutation> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): RegisterForFreeTrialMutation {
    // Any read through this adapter throws, because the type is only sent as input.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RegisterForFreeTrialMutation
  ) {
    writer.p("seconds")
    Adapters.b.toJson(writer, customScalarAdapters, value.seconds)
  }
}
