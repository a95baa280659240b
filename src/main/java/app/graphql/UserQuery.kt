package app.graphql

import app.graphql.adapter.UserAdapter
import app.study.input.SubscriptionStatus
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

/**
 * Because the document declares no variables, every instance of this query compares equal to every
 * other.
 */
@Suppress("unused")
internal class UserQuery : G_2<UserQuery.Data> {

    override fun d(): String = Companion.document()

    /**
     * This must stay identical to the operation name in document().
     */
    override fun name(): String {
        return "User"
    }

    override fun c(): String {
        return "46d7d0affc9fa6f44a11b1a96c2c17911ff7726ce0144b83a1cfc4db11f3bb45"
    }

    /**
     * Writes nothing because the document declares no variables.
     */
    override fun a(writer: g_2, customScalarAdapters: q_2) {}

    override fun b(): b_2<Data> = d_2.d(UserAdapter, false, 1, null)

    /**
     * Equality rests only on the runtime class, so two instances are always equal; hashCode uses
     * the class alone to match.
     */
    override fun equals(other: Any?): Boolean = (other != null && other::class.java == this::class.java)

    override fun hashCode(): Int {
        return this::class.hashCode()
    }

    data class User( val id: String, val nickname: String, val subscription: Subscription)

    data class Subscription(val status: SubscriptionStatus, val expiresUnixTimeMs: Long?, val isTrial: Boolean?, val productId:String?,
                            val activeSubscriptionReceipts: List<ActiveSubscriptionReceipt> )

    data class ActiveSubscriptionReceipt(val productId: String)

    data class Data(val user: User) : G_2.a_2

    companion object {

        fun document(): String = "query User { user { id nickname subscription { status expiresUnixTimeMs isTrial productId activeSubscriptionReceipts { productId } } } }"

    }
}
