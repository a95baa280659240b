/*
 * Writes the inputs variable of SaveGeneratedWordCardStudiedRecordsMutation as a nested JSON
 * object produced by SessionAdapter. fromJson throws IllegalStateException on every call.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import app.adapter.SessionAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object InputsInputAdapter : Adapter<SaveGeneratedWordCardStudiedRecordsMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveGeneratedWordCardStudiedRecordsMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveGeneratedWordCardStudiedRecordsMutation
  ) {
    // obj() wraps SessionAdapter's output in its own braces, but this outer level writes none, so
    // the caller must have opened the enclosing object.
    writer.name("inputs")
    SessionAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
  }
}
