/*
 * Reads the SavePurchaseMutation response, whose only field, "saveAndroidPurchase", is an object
 * handled by SubscriptionAdapter, and writes it back the same way.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SavePurchaseMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object SaveAndroidPurchaseAdapter :
  Adapter<SavePurchaseMutation.Data> {
  private val RESPONSE_KEYS = listOf("saveAndroidPurchase")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): SavePurchaseMutation.Data {
    var _saveAndroidPurchase: SavePurchaseMutation.SaveAndroidPurchase? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj() enters the nested object so that SubscriptionAdapter sees its fields, then leaves
        // it again so the loop resumes at this level.
        0 -> _saveAndroidPurchase =
          SubscriptionAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If the response has no "saveAndroidPurchase" key, !! throws here instead of returning Data.
    return SavePurchaseMutation.Data(
      saveAndroidPurchase = _saveAndroidPurchase!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SavePurchaseMutation.Data
  ) {
    writer.name("saveAndroidPurchase")
    SubscriptionAdapter.obj().toJson(writer, customScalarAdapters, value.saveAndroidPurchase)
  }
}
