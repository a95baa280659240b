package app.graphql.adapter

import app.graphql.SelectableAndroidSubscriptionPlansQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * One upgradeable plan entry; all four fields are required.
 */
internal object ProductAdapter3 : Adapter<SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan {
    var _name: String? = null
    var _description: String? = null
    // price is kept as a Long, so it carries whatever whole number the server sends with no
    // scaling here.
    var _price: Long? = null
    var _productId: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _name = Adapters.a.fromJson(reader, customScalarAdapters)
        1 -> _description = Adapters.a.fromJson(reader, customScalarAdapters)
        2 -> _price = Adapters.e.fromJson(reader, customScalarAdapters)
        3 -> _productId = Adapters.a.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each `!!` throws NullPointerException when that key was absent, so a plan lacking name,
    // description, price or productId is rejected whole.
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
    writer.p("name")
    Adapters.a.toJson(writer, customScalarAdapters, value.name)
    writer.p("description")
    Adapters.a.toJson(writer, customScalarAdapters, value.description)
    writer.p("price")
    Adapters.e.toJson(writer, customScalarAdapters, value.price)
    writer.p("productId")
    Adapters.a.toJson(writer, customScalarAdapters, value.productId)
  }

  /**
   * Index order must match the `when` branches: name 0, description 1, price 2, productId 3.
   */
  private val RESPONSE_NAMES: List<String> = listOf("name","description","price","productId")
}
