package app.graphql.adapter

import app.graphql.UserQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the user object with fields id, nickname and subscription; all three are
 * required when reading.
 */
object ProfileAdapter : Adapter<UserQuery.User2> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UserQuery.User2 =
        reader.run {
            var id: String? = null
            var nickname: String? = null
            var subscription: UserQuery.Subscription? = null

            while (true) {
                // selectName returns the index of the current key in response_name, so the
                // numbered branches must follow that list's order.
                when (this.selectName(response_name)) {
                    0 -> {
                        id = Adapters.StringAdapter.fromJson(this, customScalarAdapters)
                    }

                    1 -> {
                        nickname = Adapters.StringAdapter.fromJson(this, customScalarAdapters)
                    }

                    2 -> {
                        subscription =
                            Adapters.obj(SubscriptionAdapter2).fromJson(this, customScalarAdapters)
                    }

                    else -> break
                }
            }

            // checkNotNull throws IllegalStateException if any of the three keys never appeared in
            // the object.
            UserQuery.User2(
                id = checkNotNull(id),
                nickname = checkNotNull(nickname),
                subscription = checkNotNull(subscription),
            )
        }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserQuery.User2,
    ) {
        writer.name("id")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("nickname")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.nickname)
        writer.name("subscription")
        Adapters.obj(SubscriptionAdapter2)
            .toJson(writer, customScalarAdapters, value.subscription)
    }

    /**
     * Order matters: index 0 is id, 1 is nickname, 2 is subscription, matching the branches in
     * fromJson.
     */
    private val response_name = listOf("id", "nickname", "subscription")
}
