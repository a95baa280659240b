package app.graphql.adapter

import app.adapter.EbookResourcesAdapter
import app.graphql.SaveLatestEbookResourceMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the single input object for saving the latest ebook resource.
 */
object SubmitInputWrapperAdapter : Adapter<SaveLatestEbookResourceMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveLatestEbookResourceMutation {
    // Always throws: this adapter serves request input only and is never used for reading.
    error("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveLatestEbookResourceMutation,
  ) {
    writer.p("input")
    Adapters.d(EbookResourcesAdapter, false).toJson(writer, customScalarAdapters, value.input)
  }
}
