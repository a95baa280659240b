/*
 * Converts a subscription plan's JSON object into a Plan and back. fromJson stores each matched
 * key's value in a local nullable and builds the Plan once the key loop ends. toJson writes the
 * same four keys with the same adapters that fromJson reads them with. The only state is the fixed
 * key list, so one shared instance serves every call.
 */
package app.graphql.adapter

import app.graphql.SelectableAndroidSubscriptionPlansQuery.Plan
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads a subscription plan; all four fields are required.
 */
object SelectableAndroidSubscriptionPlansPlanAdapter : Adapter<Plan> {
    /**
     * Keys may arrive in any order; if a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Plan {
        var name: String? = null
        var description: String? = null
        var price: Long? = null
        var productId: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                // price is parsed as a Long, so a fractional JSON number would not fit this field.
                2 -> price = LongAdapter.fromJson(reader, customScalarAdapters)
                3 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Any absent key leaves its local null, so its !! throws before a Plan exists; for
        // example, {"name":"A","price":500} fails on description.
        return Plan(
            name = name!!,
            description = description!!,
            price = price!!,
            productId = productId!!,
            )
    }

    /**
     * Writes only names and values with no beginObject or endObject, so the writer must already be
     * inside an object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Plan) {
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
     * Indices 0..3 in the when branches follow this order.
     */
    private val RESPONSE_NAMES = listOf("name", "description", "price", "productId")
}
