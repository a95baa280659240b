/*
 * Gson model for a list of schools, each with its code and rooms, and each room with its code and
 * an optional list of book strings.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

data class SchoolsInfoResponse(
        @SerializedName("schools")
        val schools: List<SchoolInfo>
) {
    data class SchoolInfo(
            @SerializedName("school_name")
            val name: String,
            @SerializedName("school_code")
            val code: String,
            @SerializedName("rooms")
            val rooms: List<Room>
    ) {
        /**
         * Only books is nullable, so code reading a room must handle a missing book list.
         */
        data class Room(
                @SerializedName("name") val name: String,
                @SerializedName("room_code") val code: String,
                @SerializedName("books") val books: List<String>?
        )
    }
}
