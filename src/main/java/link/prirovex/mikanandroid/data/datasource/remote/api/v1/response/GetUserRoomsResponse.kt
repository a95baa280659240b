/*
 * Decodes a JSON object with a "rooms" array into room records carrying names, a room code and a
 * user identifier. The list stays null when the key is missing.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

data class GetUserRoomsResponse(
    @SerializedName("rooms") val rooms: List<Room>? = null,
) {
    data class Room(
        @SerializedName("first_name") val firstName: String? = null,
        @SerializedName("id") val id: Int = 0,
        @SerializedName("last_name") val lastName: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("room_code") val roomCode: String? = null,
        @SerializedName("user_identifier") val userIdentifier: String? = null,
    )
}
