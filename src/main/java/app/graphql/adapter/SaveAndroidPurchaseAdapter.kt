package app.graphql.adapter

import app.graphql.SavePurchaseMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the "saveAndroidPurchase" result, with the nested object handled by
 * SubscriptionAdapter.
 */
internal object SaveAndroidPurchaseAdapter :
  Adapter<SavePurchaseMutation.SavePurchaseData> {
  private val RESPONSE_KEYS = listOf("saveAndroidPurchase")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): SavePurchaseMutation.SavePurchaseData {
    var _saveAndroidPurchase: SavePurchaseMutation.SaveAndroidPurchase? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _saveAndroidPurchase =
          Adapters.d(
            SubscriptionAdapter
          ).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The mutation result must contain "saveAndroidPurchase", or the !! throws.
    return SavePurchaseMutation.SavePurchaseData(
      saveAndroidPurchase = _saveAndroidPurchase!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SavePurchaseMutation.SavePurchaseData
  ) {
    writer.p("saveAndroidPurchase")
    Adapters.d(
      SubscriptionAdapter
    ).toJson(writer, customScalarAdapters, value.saveAndroidPurchase)
  }
}
