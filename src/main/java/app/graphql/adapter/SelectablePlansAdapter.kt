/*
 * Reads and writes the top-level data of the selectable Android subscription plans query. Its
 * single required field is delegated to SubscriptionPlansAdapter under obj(false), and the same
 * chain is used in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.graphql.SelectableAndroidSubscriptionPlansQuery

object SelectablePlansAdapter : Adapter<
    SelectableAndroidSubscriptionPlansQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "selectableAndroidSubscriptionPlans"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelectableAndroidSubscriptionPlansQuery.Data {
    var _selectableAndroidSubscriptionPlans:
        SelectableAndroidSubscriptionPlansQuery.SelectableAndroidSubscriptionPlans? = null
    // The loop stops at the first selectName result other than 0, and the slot keeps the last
    // value read for the key.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _selectableAndroidSubscriptionPlans =
            SubscriptionPlansAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing or null selectableAndroidSubscriptionPlans makes the !! throw, so callers never
    // get a Data without a plans object.
    return SelectableAndroidSubscriptionPlansQuery.Data(
        _selectableAndroidSubscriptionPlans!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: SelectableAndroidSubscriptionPlansQuery.Data
  ) {
    // The key name written here must match the single entry in RESPONSE_NAMES, or fromJson cannot
    // read the written JSON back.
    writer.name("selectableAndroidSubscriptionPlans")
    // Writing uses the same SelectablePlanAdapter wrapping as reading so cached data round-trips.
    // Writing uses the same SubscriptionPlansAdapter wrapping as reading so cached data round-trips.
    SubscriptionPlansAdapter.obj(false).toJson(writer, customScalarAdapters,
        value.selectableAndroidSubscriptionPlans)
  }
}
