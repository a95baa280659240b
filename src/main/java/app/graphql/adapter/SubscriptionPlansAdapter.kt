/*
 * Converts the selectable subscription plans object, which holds an optional current plan and two
 * required lists of upgrade and downgrade choices. Each field goes to its own adapter, wrapped so
 * that the current plan may be null and each list element is handled as an object. Reading accepts
 * the three keys in any order, while writing always emits all three in the order of
 * RESPONSE_FIELDS.
 */
package app.graphql.adapter

import app.graphql.SelectableAndroidSubscriptionPlansQuery.CurrentPlan
import app.graphql.SelectableAndroidSubscriptionPlansQuery.DowngradeablePlan
import app.graphql.SelectableAndroidSubscriptionPlansQuery.SelectableAndroidSubscriptionPlans
import app.graphql.SelectableAndroidSubscriptionPlansQuery.UpgradeablePlan
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object SubscriptionPlansAdapter : Adapter<SelectableAndroidSubscriptionPlans> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SelectableAndroidSubscriptionPlans {
        var _currentPlan: CurrentPlan? = null
        var _upgradeablePlans: List<UpgradeablePlan>? = null
        var _downgradeablePlans: List<DowngradeablePlan>? = null

        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // The nullable() wrapper turns a JSON null into a null currentPlan instead of
                // failing inside PlanTokenAdapter.
                0 -> _currentPlan = PlanTokenAdapter.obj()
                    .nullable().fromJson(reader, customScalarAdapters)
                // Each upgradeable plan entry is parsed as a whole object by its own adapter.
                1 -> _upgradeablePlans = SelectableAndroidSubscriptionPlansUpgradeablePlanAdapter.obj()
                    .list().fromJson(reader, customScalarAdapters)
                // ProductAdapter parses each downgradeable plan entry as an object.
                2 -> _downgradeablePlans = ProductAdapter.obj()
                    .list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // currentPlan stays null if its key is absent or null, while a missing upgradeablePlans or
        // downgradeablePlans key makes the !! throw.
        return SelectableAndroidSubscriptionPlans(
            currentPlan = _currentPlan,
            upgradeablePlans = _upgradeablePlans!!,
            downgradeablePlans = _downgradeablePlans!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SelectableAndroidSubscriptionPlans
    ) {
        // currentPlan is written even when null; the nullable() wrapper emits it as JSON null
        // rather than skipping the key.
        writer.name("currentPlan")
        PlanTokenAdapter.obj()
            .nullable().toJson(writer, customScalarAdapters, value.currentPlan)

        writer.name("upgradeablePlans")
        SelectableAndroidSubscriptionPlansUpgradeablePlanAdapter.obj()
            .list().toJson(writer, customScalarAdapters, value.upgradeablePlans)

        writer.name("downgradeablePlans")
        ProductAdapter.obj()
            .list().toJson(writer, customScalarAdapters, value.downgradeablePlans)
    }

    /**
     * The order of these names fixes indices 0, 1 and 2 in fromJson; reordering them would route
     * fields to the wrong adapter.
     */
    private val RESPONSE_FIELDS = listOf(
        "currentPlan",
        "upgradeablePlans",
        "downgradeablePlans",
    )
}
