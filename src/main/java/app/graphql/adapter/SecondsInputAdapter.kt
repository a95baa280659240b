/*
 * Serializes the single variable of RegisterForFreeTrialMutation: toJson writes "seconds" as an
 * int, so seconds 600 becomes "seconds":600. fromJson always throws, so this value can only be
 * written and cannot be read back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.RegisterForFreeTrialMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object SecondsInputAdapter : Adapter<RegisterForFreeTrialMutation> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): RegisterForFreeTrialMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RegisterForFreeTrialMutation
  ) {
    writer.name("seconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.seconds)
  }
}
