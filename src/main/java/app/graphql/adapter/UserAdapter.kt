package app.graphql.adapter

import app.graphql.UserQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Top-level data for the user query, holding one required user object.
 */
object UserAdapter : Adapter<UserQuery.UserData> {
    private val FIELD_NAMES = listOf(
        "user"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserQuery.UserData {

        var user: UserQuery.User2? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // The user object is decoded by ProfileAdapter into UserQuery.User2.
                0 -> user = ProfileAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing user key makes the !! throw.
        return UserQuery.UserData(
            user = user!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserQuery.UserData
    ) {
        writer.name("user")
        ProfileAdapter.obj().toJson(writer, customScalarAdapters, value.user)
    }
}
