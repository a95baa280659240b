/*
 * Reads and writes the ActiveSubscriptionReceipt selection of UserQuery, which carries a single
 * productId string. The fromJson loop picks that field out of the object, and toJson emits it
 * under the same name.
 */
package app.graphql.adapter

import app.graphql.UserQuery.ActiveSubscriptionReceipt
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProductIdAdapter: Adapter<ActiveSubscriptionReceipt> {
  private val FIELD_NAMES: List<String> = listOf(
    "productId"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActiveSubscriptionReceipt {
    var productId: String? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // productId is required: if it is absent, the !! throws NullPointerException rather than
    // building a receipt without an id.
    return ActiveSubscriptionReceipt(
      productId = productId!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActiveSubscriptionReceipt) {
    writer.name("productId")
    StringAdapter.toJson(writer, customScalarAdapters, value.productId)
  }
}
