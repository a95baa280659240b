/*
 * Converts a user's subscription JSON object into a UserQuery.Subscription and back. fromJson
 * matches each key by its index in FIELD_NAMES, decodes the value with that field's adapter, and
 * builds the result after the loop ends. Two fields go through adapters outside the standard set:
 * the status scalar through IdScalarAdapter, and each receipt object through ProductIdAdapter.
 * toJson writes the five keys back with the same adapters, so a value read here is written in the
 * same form.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.UserQuery
import app.study.input.SubscriptionStatus
import app.adapter.IdScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * status and activeSubscriptionReceipts are required; expiresUnixTimeMs, isTrial and productId may
 * be null.
 */
internal object UserSubscriptionAdapter : Adapter<UserQuery.Subscription> {
  /**
   * The when branches use this order: status is 0, expiresUnixTimeMs is 1, isTrial is 2, productId
   * is 3 and activeSubscriptionReceipts is 4.
   */
  private val FIELD_NAMES = listOf("status", "expiresUnixTimeMs", "isTrial", "productId", "activeSubscriptionReceipts")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserQuery.Subscription {
    var status: SubscriptionStatus? = null
    var expiresUnixTimeMs: Long? = null
    var isTrial: Boolean? = null
    var productId: String? = null
    var activeSubscriptionReceipts: List<UserQuery.ActiveSubscriptionReceipt>? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // IdScalarAdapter turns the raw status scalar into a SubscriptionStatus value.
        0 -> status = IdScalarAdapter.fromJson(reader, customScalarAdapters)
        // The expiry value is read as a Long, wrapped so a JSON null gives null.
        1 -> expiresUnixTimeMs = LongAdapter.nullable().fromJson(reader, customScalarAdapters)
        // A JSON null and a missing key both leave isTrial and productId null, so the result
        // cannot tell these two cases apart.
        2 -> isTrial = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        3 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Each array element is decoded as an object by ProductIdAdapter, and an empty array gives
        // an empty list.
        4 -> activeSubscriptionReceipts = ProductIdAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing status or receipt list throws here; the three optional fields pass through as
    // null.
    return UserQuery.Subscription(
        status = status!!,
        expiresUnixTimeMs = expiresUnixTimeMs,
        isTrial = isTrial,
        productId = productId,
        activeSubscriptionReceipts = activeSubscriptionReceipts!!
    )
  }

  /**
   * Writes null explicitly for optional fields rather than leaving the keys out.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserQuery.Subscription) {
    writer.name("status")
    IdScalarAdapter.toJson(writer, customScalarAdapters, value.status)
    writer.name("expiresUnixTimeMs")
    LongAdapter.nullable().toJson(writer, customScalarAdapters, value.expiresUnixTimeMs)
    writer.name("isTrial")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isTrial)
    writer.name("productId")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)
    // The receipt list goes back through the same ProductIdAdapter chain that reads it.
    writer.name("activeSubscriptionReceipts")
    ProductIdAdapter.obj().list().toJson(writer, customScalarAdapters, value.activeSubscriptionReceipts)
  }
}
