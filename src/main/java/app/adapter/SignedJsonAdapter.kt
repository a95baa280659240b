/*
 * Writes an AndroidPurchaseInput as two string fields, originalJson and signature, into an object
 * the caller has opened; reading throws IllegalStateException since this type is only sent.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import app.study.input.AndroidPurchaseInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SignedJsonAdapter : Adapter<AndroidPurchaseInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AndroidPurchaseInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AndroidPurchaseInput,
  ) {
    writer.name("originalJson")
    // originalJson goes out as one JSON string holding its text as given, not as a nested object.
    StringAdapter.toJson(writer, customScalarAdapters, value.originalJson)
    writer.name("signature")
    StringAdapter.toJson(writer, customScalarAdapters, value.signature)
  }
}
