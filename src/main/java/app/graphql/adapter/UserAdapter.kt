/*
 * Decodes and encodes the data of the user query, which is a single required user object delegated
 * to ProfileAdapter through the library's obj() wrapper.
 */
package app.graphql.adapter

import app.graphql.UserQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object UserAdapter : Adapter<UserQuery.Data> {
    private val FIELD_NAMES = listOf(
        "user"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserQuery.Data {

        var user: UserQuery.User? = null
        // The loop exits as soon as selectName returns anything but 0. A repeated user name would
        // overwrite the earlier value.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // The user object is decoded by ProfileAdapter into UserQuery.User.
                0 -> user = ProfileAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // An absent user leaves the local null and the !! throws, so decoding fails instead of
        // returning Data without a user.
        return UserQuery.Data(
            user = user!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserQuery.Data
    ) {
        // Only the field name is written here, so the enclosing object must already be open on the
        // writer.
        writer.name("user")
        ProfileAdapter.obj().toJson(writer, customScalarAdapters, value.user)
    }
}
