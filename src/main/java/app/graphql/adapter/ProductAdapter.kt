/*
 * Reads and writes a DowngradeablePlan object with four required scalar fields: name, description
 * and productId as strings, and price as a Long. fromJson collects the fields in whatever order
 * they arrive and builds the plan once selectName yields no further listed name; toJson writes
 * them back in list order.
 */
package app.graphql.adapter

import app.graphql.SelectableAndroidSubscriptionPlansQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProductAdapter : Adapter<SelectableAndroidSubscriptionPlansQuery.DowngradeablePlan> {
    /**
     * Positions here are what selectName reports: for example, a "price" key gives 2, which the
     * when sends to LongAdapter.
     */
    private val RESPONSE_NAMES = listOf(
        "name",
        "description",
        "price",
        "productId",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SelectableAndroidSubscriptionPlansQuery.DowngradeablePlan {
        var name: String? = null
        var description: String? = null
        var price: Long? = null
        var productId: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> price = LongAdapter.fromJson(reader, customScalarAdapters)
                3 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A plan missing any field fails here; for example, an object with name, price and
        // productId but no description leaves description null, and the !! throws a
        // NullPointerException.
        return SelectableAndroidSubscriptionPlansQuery.DowngradeablePlan(
            name = name!!,
            description = description!!,
            price = price!!,
            productId = productId!!
        )
    }

    /**
     * The caller owns the surrounding object, so only the four name/value pairs are written.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SelectableAndroidSubscriptionPlansQuery.DowngradeablePlan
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
}
