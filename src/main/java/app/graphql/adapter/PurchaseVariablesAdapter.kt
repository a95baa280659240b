/*
 * Writes the purchase variable of SavePurchaseMutation; reading is not supported, and fromJson
 * always throws IllegalStateException.
 */
package app.graphql.adapter

import app.adapter.SignedJsonAdapter
import app.graphql.SavePurchaseMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object PurchaseVariablesAdapter: Adapter<SavePurchaseMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SavePurchaseMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SavePurchaseMutation) {
    writer.name("purchase")
    // SignedJsonAdapter writes each element of purchase as a JSON object, and the list wrapper
    // places them in a JSON array in list order.
    SignedJsonAdapter.obj().list().toJson(writer, customScalarAdapters, value.purchase)
  }
}
