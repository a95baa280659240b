/*
 * Converts AndroidSubscriptionOfferType to and from a bare JSON string, writing rawValue and
 * decoding through fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.AndroidSubscriptionOfferType
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TokenScalarAdapter : Adapter<AndroidSubscriptionOfferType> {
  /**
   * The !! rejects a null string, so a missing offer type fails here.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AndroidSubscriptionOfferType =
      AndroidSubscriptionOfferType.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AndroidSubscriptionOfferType,
  ) {
    writer.value(value.rawValue)
  }
}
