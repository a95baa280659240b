/*
 * Converts SubscriptionStatus to and from a bare JSON string, writing rawValue and reading through
 * fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.SubscriptionStatus
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdScalarAdapter : Adapter<SubscriptionStatus> {
  /**
   * A null string fails on the !! instead of yielding a null SubscriptionStatus.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SubscriptionStatus = SubscriptionStatus.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SubscriptionStatus,
  ) {
    writer.value(value.rawValue)
  }
}
