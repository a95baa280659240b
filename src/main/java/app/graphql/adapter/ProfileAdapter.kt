/*
 * Converts UserQuery.User between JSON and Kotlin. id and nickname are read as strings, and the
 * nested subscription object is handed to UserSubscriptionAdapter. All three fields must be
 * present to build a User, and toJson writes them in the order id, nickname, subscription.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.UserQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProfileAdapter : Adapter<UserQuery.User> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UserQuery.User =
        reader.run {
            // Inside run, this is the reader, not ProfileAdapter, so selectName and each fromJson
            // call below read from the same stream. The value of run is the User built at its end.
            var id: String? = null
            var nickname: String? = null
            var subscription: UserQuery.Subscription? = null

            while (true) {
                when (this.selectName(response_name)) {
                    0 -> {
                        id = StringAdapter.fromJson(this, customScalarAdapters)
                    }

                    1 -> {
                        nickname = StringAdapter.fromJson(this, customScalarAdapters)
                    }

                    // obj() makes the subscription adapter read a whole nested JSON object at this
                    // position.
                    2 -> {
                        subscription =
                            UserSubscriptionAdapter.obj().fromJson(this, customScalarAdapters)
                    }

                    else -> break
                }
            }

            UserQuery.User(
                id = checkNotNull(id),
                nickname = checkNotNull(nickname),
                subscription = checkNotNull(subscription),
            )
        }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserQuery.User,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("nickname")
        StringAdapter.toJson(writer, customScalarAdapters, value.nickname)
        writer.name("subscription")
        UserSubscriptionAdapter.obj()
            .toJson(writer, customScalarAdapters, value.subscription)
    }

    private val response_name = listOf("id", "nickname", "subscription")
}
