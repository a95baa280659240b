package app.graphql

import app.graphql.adapter.FreeTrialAvailabilityAdapter
import app.graphql.adapter.SelectablePlansAdapter
import app.study.input.AndroidSubscriptionOfferType
import f4.E_2
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2
import java.io.IOException

/**
 * offerType is the one optional variable: the document declares AndroidSubscriptionOfferType
 * without "!", unlike freeTrialAvailability.
 */
data class SelectableAndroidSubscriptionPlansQuery(
  val freeTrialAvailability: Boolean,
  val offerType: E_2<AndroidSubscriptionOfferType>,
) : G_2<SelectableAndroidSubscriptionPlansQuery.Data> {
  data class CurrentPlan(
    val plan: Plan,
    val token: String,
  )

  /**
   * price is a Long, read straight from the response, with no currency or unit given here.
   */
  data class Plan(
    val name: String,
    val description: String,
    val price: Long,
    val productId: String,
  )

  data class Data(
    val selectableAndroidSubscriptionPlans: SelectableAndroidSubscriptionPlans,
  ) : G_2.a_2

  /**
   * currentPlan is nullable because the document allows it to be absent; both plan lists are
   * non-null but may be empty.
   */
  data class SelectableAndroidSubscriptionPlans(
    val currentPlan: CurrentPlan?,
    val upgradeablePlans: List<UpgradeablePlan>,
    val downgradeablePlans: List<DowngradeablePlan>,
  )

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
   * Serialises freeTrialAvailability and offerType as variables; may throw IOException from the
   * writer.
   */
  @Throws(IOException::class)
  override fun a(writer: g_2, customScalarAdapters: q_2) =
      FreeTrialAvailabilityAdapter.toJson(writer, customScalarAdapters, this)

  override fun b(): b_2<Data> =
      d_2.d(SelectablePlansAdapter)

  /**
   * Paired with the document text below; both must change together.
   */
  override fun c(): String = "af3a76513fe2e27a4b5332d0d7732ce6ce34071b60efb5c8c8487dcd688b8d04"

  override fun d(): String = Companion.document

  override fun name(): String = "SelectableAndroidSubscriptionPlans"

  companion object {
    /**
     * GraphQL query document
     */
    val document: String
      get() = "query SelectableAndroidSubscriptionPlans(\$freeTrialAvailability: Boolean!, \$offerType: AndroidSubscriptionOfferType) { selectableAndroidSubscriptionPlans(freeTrialAvailability: \$freeTrialAvailability, offerType: \$offerType) { currentPlan { plan { name description price productId } token } upgradeablePlans { name description price productId } downgradeablePlans { name description price productId } } }"
  }
}
