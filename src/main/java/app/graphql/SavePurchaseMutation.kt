/*
 * Describes a GraphQL write that sends a list of Android purchase inputs and receives the
 * resulting subscription state. serializeVariables hands the whole mutation to
 * PurchaseVariablesAdapter to write the $purchase variable. SaveAndroidPurchaseAdapter parses the
 * reply into Data, whose saveAndroidPurchase holds a status plus an optional expiry, trial flag
 * and product id.
 */
package app.graphql

import app.graphql.adapter.PurchaseVariablesAdapter
import app.graphql.adapter.SaveAndroidPurchaseAdapter
import app.study.input.AndroidPurchaseInput
import app.study.input.SubscriptionStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

public class SavePurchaseMutation(
    public val purchase: List<AndroidPurchaseInput>,
) : Mutation<SavePurchaseMutation.Data> {

  public override fun document(): String = document

  override fun rootField() = operationRootField("Mutation")
  public override fun name(): String = "SavePurchase"

  public override fun id(): String = "84b5129effc429bb38ffc2a8dc95ed1260b22c811072f8d451b98e2250a41c64"

  public override fun adapter(): Adapter<Data> = SaveAndroidPurchaseAdapter.obj()

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    PurchaseVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false
    // List equality compares size and each element in order with that element's own equals, so two
    // mutations holding the same inputs in a different order are not equal.
    return purchase == (other as SavePurchaseMutation).purchase
  }

  public override fun hashCode(): Int = purchase.hashCode()

  public override fun toString(): String = "SavePurchaseMutation(purchase=$purchase)"

  public data class Data(
    public val saveAndroidPurchase: SaveAndroidPurchase,
  ) : Mutation.Data

  /**
   * Only status is non-null, so expiresUnixTimeMs, isTrial and productId may come back null and
   * callers must handle their absence.
   */
  public data class SaveAndroidPurchase(
    public val status: SubscriptionStatus,
    public val expiresUnixTimeMs: Long?,
    public val isTrial: Boolean?,
    public val productId: String?,
  )

  public companion object {
    public val document: String = "mutation SavePurchase(\$purchase: [AndroidPurchaseInput!]!) { saveAndroidPurchase(androidPurchase: \$purchase) { status expiresUnixTimeMs isTrial productId } }"
  }
}
