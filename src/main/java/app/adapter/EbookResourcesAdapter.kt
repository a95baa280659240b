package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import f4.list
import f4.obj
import app.study.input.ViewedEbookWrapper
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes ViewedEbookWrapper; reading always throws because this input type is only sent.
 */
object EbookResourcesAdapter : Adapter<ViewedEbookWrapper> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ViewedEbookWrapper = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ViewedEbookWrapper,
  ) {
    writer.name("userEbookResources")
    // Each entry is written as a JSON object by EbookPageViewAdapter inside an array; an empty
    // list gives [].
    EbookPageViewAdapter.obj().list().toJson(writer,
        customScalarAdapters, value.userEbookResources)
  }
}
