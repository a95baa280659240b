package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import app.study.input.AndroidPurchaseInput
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes AndroidPurchaseInput; reading always throws because this input type is only sent.
 */
object SignedJsonAdapter : Adapter<AndroidPurchaseInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AndroidPurchaseInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AndroidPurchaseInput,
  ) {
    writer.name("originalJson")
    // originalJson goes out as a plain JSON string, escaped by the writer, not embedded as a
    // nested object.
    StringAdapter.toJson(writer, customScalarAdapters, value.originalJson)
    writer.name("signature")
    StringAdapter.toJson(writer, customScalarAdapters, value.signature)
  }
}
