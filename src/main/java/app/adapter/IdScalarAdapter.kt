package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.SubscriptionStatus
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps SubscriptionStatus to and from its raw string. Decoding uses safeValueOf, so the mapping of
 * unrecognised strings rests on that function.
 */
object IdScalarAdapter : Adapter<SubscriptionStatus> {
  /**
   * A JSON null makes the !! throw a NullPointerException before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SubscriptionStatus = SubscriptionStatus.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SubscriptionStatus,
  ) {
    writer.value(value.rawValue)
  }
}
