/*
 * Converts the CurrentPlan of SelectableAndroidSubscriptionPlansQuery, a nested plan object plus a
 * token string, between JSON and Kotlin, and hands the plan in both directions to
 * SelectableAndroidSubscriptionPlansPlanAdapter wrapped by obj().
 */
package app.graphql.adapter

import app.graphql.SelectableAndroidSubscriptionPlansQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object PlanTokenAdapter : Adapter<SelectableAndroidSubscriptionPlansQuery.CurrentPlan> {
    val RESPONSE_NAMES = listOf("plan", "token")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SelectableAndroidSubscriptionPlansQuery.CurrentPlan {
        var plan: SelectableAndroidSubscriptionPlansQuery.Plan? = null
        // plan and token start null and are set only when their names appear, at index 0 and 1 of
        // RESPONSE_NAMES.
        var token: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The plan object is parsed by SelectableAndroidSubscriptionPlansPlanAdapter and may not be null because
                // nullable() is not applied.
                0 -> plan = SelectableAndroidSubscriptionPlansPlanAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> token = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required: if either name was missing from the object, its !! throws and
        // no CurrentPlan is returned.
        return SelectableAndroidSubscriptionPlansQuery.CurrentPlan(plan = plan!!, token = token!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SelectableAndroidSubscriptionPlansQuery.CurrentPlan,
    ) {
        writer.name("plan")
        // obj() wraps the plan adapter, so the nested plan is written as its own JSON object under
        // the plan name.
        SelectableAndroidSubscriptionPlansPlanAdapter.obj().toJson(writer, customScalarAdapters, value.plan)
        writer.name("token")
        StringAdapter.toJson(writer, customScalarAdapters, value.token)
    }
}
