/*
 * Maps BookFeature to and from one JSON string through its rawValue, so the same adapter serves
 * both reading responses and writing inputs.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.BookFeature
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CodeScalarAdapter : Adapter<BookFeature> {
  /**
   * The !! turns a null from nextString() into a NullPointerException, so fromRawValue only ever
   * sees a non-null string.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookFeature = BookFeature.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BookFeature,
  ) {
    writer.value(value.rawValue)
  }
}
