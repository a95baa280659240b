package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

/**
 * The room a user joined, as POST v1/users/{id}/rooms answers it (written from its readers,
 * PostUserRoomsResponse and the room registration screen: id and name).
 */
data class Room(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
)
