/*
 * Declares an Apollo query with no variables that fetches the user field's id, nickname and
 * subscription details, decoded by UserAdapter into the nested User, Subscription and
 * ActiveSubscriptionReceipt classes.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.UserAdapter
import app.study.input.SubscriptionStatus
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("unused")
class UserQuery : Query<UserQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "User"
    }

    override fun id(): String {
        return "46d7d0affc9fa6f44a11b1a96c2c17911ff7726ce0144b83a1cfc4db11f3bb45"
    }

    /**
     * No variables exist, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {}

    override fun adapter(): Adapter<Data> = UserAdapter.obj(false)

    /**
     * With no fields, any two UserQuery instances are equal, and hashCode returns the class hash
     * so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean = (other != null && other::class.java == this::class.java)

    override fun hashCode(): Int {
        return this::class.hashCode()
    }

    data class User( val id: String, val nickname: String, val subscription: Subscription)

    /**
     * expiresUnixTimeMs, isTrial and productId may be null in the response, but the receipt list
     * itself may not, though it may be empty.
     */
    data class Subscription(val status: SubscriptionStatus, val expiresUnixTimeMs: Long?, val isTrial: Boolean?, val productId:String?,
                            val activeSubscriptionReceipts: List<ActiveSubscriptionReceipt> )

    data class ActiveSubscriptionReceipt(val productId: String)

    data class Data(val user: User) : Query.Data

    companion object {

        fun document(): String = "query User { user { id nickname subscription { status expiresUnixTimeMs isTrial productId activeSubscriptionReceipts { productId } } } }"

    }
}
