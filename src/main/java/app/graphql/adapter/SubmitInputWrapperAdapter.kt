/*
 * Writes the input variable of SaveLatestEbookResourceMutation as a nested JSON object built by
 * EbookResourcesAdapter. Parsing throws.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.adapter.EbookResourcesAdapter
import app.graphql.SaveLatestEbookResourceMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubmitInputWrapperAdapter : Adapter<SaveLatestEbookResourceMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveLatestEbookResourceMutation {
    // Always throws, so JSON cannot be read back into this mutation.
    error("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveLatestEbookResourceMutation,
  ) {
    writer.name("input")
    // obj(false) wraps the nested value in its own begin and end object calls, unlike the name
    // written just above.
    EbookResourcesAdapter.obj(false).toJson(writer, customScalarAdapters, value.input)
  }
}
