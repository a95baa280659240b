/*
 * Declares a GraphQL query that asks for the Android subscription plans a user can pick. The
 * request takes a required free-trial flag and an optional offer type.
 * FreeTrialAvailabilityAdapter writes the two constructor properties as variables.
 * SelectablePlansAdapter decodes the reply into Data, whose nested classes follow the selection
 * set in the document: an optional current plan with its token, plus lists of upgradeable and
 * downgradeable plans.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.FreeTrialAvailabilityAdapter
import app.graphql.adapter.SelectablePlansAdapter
import app.study.input.AndroidSubscriptionOfferType
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

data class SelectableAndroidSubscriptionPlansQuery(
  val freeTrialAvailability: Boolean,
  val offerType: Optional<AndroidSubscriptionOfferType?>,
) : Query<SelectableAndroidSubscriptionPlansQuery.Data> {
  /**
   * Pairs the plan the user now has with a token string returned beside it.
   */
  data class CurrentPlan(
    val plan: Plan,
    val token: String,
  )

  data class Plan(
    val name: String,
    val description: String,
    val price: Long,
    val productId: String,
  )

  data class Data(
    val selectableAndroidSubscriptionPlans: SelectableAndroidSubscriptionPlans,
  ) : Query.Data

  data class SelectableAndroidSubscriptionPlans(
    val currentPlan: CurrentPlan?,
    val upgradeablePlans: List<UpgradeablePlan>,
    val downgradeablePlans: List<DowngradeablePlan>,
  )

  /**
   * UpgradeablePlan, DowngradeablePlan and Plan have the same four fields but stay separate types,
   * one per selection in the document.
   */
  data class UpgradeablePlan(
    val name: String,
    val description: String,
    val price: Long,
    val productId: String,
  )

  data class DowngradeablePlan(
    val name: String,
    val description: String,
    val price: Long,
    val productId: String,
  )

  /**
   * Hands the whole query to the adapter, which reads both properties from this.
   */
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      FreeTrialAvailabilityAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<Data> =
      SelectablePlansAdapter.obj()

  override fun id(): String = "af3a76513fe2e27a4b5332d0d7732ce6ce34071b60efb5c8c8487dcd688b8d04"

  override fun document(): String = Companion.document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "SelectableAndroidSubscriptionPlans"

  companion object {
    /**
     * GraphQL query document
     */
    val document: String
      get() = "query SelectableAndroidSubscriptionPlans(\$freeTrialAvailability: Boolean!, \$offerType: AndroidSubscriptionOfferType) { selectableAndroidSubscriptionPlans(freeTrialAvailability: \$freeTrialAvailability, offerType: \$offerType) { currentPlan { plan { name description price productId } token } upgradeablePlans { name description price productId } downgradeablePlans { name description price productId } } }"
  }
}
