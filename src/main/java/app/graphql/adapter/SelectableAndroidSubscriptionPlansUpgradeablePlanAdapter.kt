/*
 * Converts an upgradeable plan from SelectableAndroidSubscriptionPlansQuery between JSON and its
 * data class, and is visible only within its module. fromJson collects name, description, price
 * and productId by index and requires all four. toJson writes them back in the same order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.SelectableAndroidSubscriptionPlansQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object SelectableAndroidSubscriptionPlansUpgradeablePlanAdapter : Adapter<SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan {
    var _name: String? = null
    var _description: String? = null
    var _price: Long? = null
    var _productId: String? = null
    // selectName maps the four names to 0 to 3; any other result ends the loop, and a repeated
    // field overwrites the earlier value.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _description = StringAdapter.fromJson(reader, customScalarAdapters)
        // LongAdapter reads price as a 64-bit integer, so
        // {"name":"A","description":"B","price":980,"productId":"p1"} produces price = 980L.
        2 -> _price = LongAdapter.fromJson(reader, customScalarAdapters)
        3 -> _productId = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field is required; an object without productId, for example, throws a
    // NullPointerException on its assertion.
    return SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan(
      name = _name!!,
      description = _description!!,
      price = _price!!,
      productId = _productId!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan,
  ) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("price")
    LongAdapter.toJson(writer, customScalarAdapters, value.price)
    writer.name("productId")
    StringAdapter.toJson(writer, customScalarAdapters, value.productId)
  }

  /**
   * This order fixes the indexes 0 to 3 used in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("name","description","price","productId")
}
