package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.AndroidSubscriptionOfferType
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps AndroidSubscriptionOfferType to and from its raw string form, decoding through safeValueOf.
 */
object TokenScalarAdapter : Adapter<AndroidSubscriptionOfferType> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AndroidSubscriptionOfferType =
      AndroidSubscriptionOfferType.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AndroidSubscriptionOfferType,
  ) {
    writer.value(value.rawValue)
  }
}
