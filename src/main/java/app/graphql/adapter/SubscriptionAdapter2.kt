package app.graphql.adapter

import app.graphql.UserQuery
import app.study.input.SubscriptionStatus
import app.adapter.IdScalarAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * status and activeSubscriptionReceipts are required; expiresUnixTimeMs, isTrial and productId may
 * be null.
 */
internal object SubscriptionAdapter2 : b_2<UserQuery.Subscription> {
  private val FIELD_NAMES = listOf("status", "expiresUnixTimeMs", "isTrial", "productId", "activeSubscriptionReceipts")

  override fun b(reader: f_2, customScalarAdapters: q_2): UserQuery.Subscription {
    var status: SubscriptionStatus? = null
    var expiresUnixTimeMs: Long? = null
    var isTrial: Boolean? = null
    var productId: String? = null
    var activeSubscriptionReceipts: List<UserQuery.ActiveSubscriptionReceipt>? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> status = IdScalarAdapter.b(reader, customScalarAdapters)
        // The expiry value is read as a Long, wrapped so a JSON null gives null.
        1 -> expiresUnixTimeMs = d_2.b(d_2.e).b(reader, customScalarAdapters)
        2 -> isTrial = d_2.l.b(reader, customScalarAdapters)
        3 -> productId = d_2.i.b(reader, customScalarAdapters)
        4 -> activeSubscriptionReceipts = d_2.a(d_2.d(ProductIdAdapter)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing status or receipt list throws here; the three optional fields pass through as
    // null.
    return UserQuery.Subscription(
        status = status!!,
        expiresUnixTimeMs = expiresUnixTimeMs,
        isTrial = isTrial,
        productId = productId,
        activeSubscriptionReceipts = activeSubscriptionReceipts!!
    )
  }

  /**
   * Writes null explicitly for optional fields rather than leaving the keys out.
   */
  override fun a(writer: g_2, customScalarAdapters: q_2, value: UserQuery.Subscription) {
    writer.p("status")
    IdScalarAdapter.a(writer, customScalarAdapters, value.status)
    writer.p("expiresUnixTimeMs")
    d_2.b(d_2.e).a(writer, customScalarAdapters, value.expiresUnixTimeMs)
    writer.p("isTrial")
    d_2.l.a(writer, customScalarAdapters, value.isTrial)
    writer.p("productId")
    d_2.i.a(writer, customScalarAdapters, value.productId)
    writer.p("activeSubscriptionReceipts")
    d_2.a(d_2.d(ProductIdAdapter)).a(writer, customScalarAdapters, value.activeSubscriptionReceipts)
  }
}
