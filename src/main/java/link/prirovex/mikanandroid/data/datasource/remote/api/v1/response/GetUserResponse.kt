/*
 * Holds a user profile that Gson decodes from a JSON body whose "user" object nests school details
 * and a list of rooms. Each key is bound through SerializedName, so Kotlin names such as nickname
 * and isAmbassadorFlag differ from keys like "name" and "ambassador_flag".
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

data class GetUserResponse(
    val user: User? = null,
) {
    data class User(
        @SerializedName("user_id") val id: Int = 0,
        @SerializedName("ambassador_flag") val isAmbassadorFlag: Boolean = false,
        @SerializedName("class_year") val classYear: Int = 0,
        @SerializedName("email") val email: String? = null,
        @SerializedName("endpoint_arn") val endpointArn: String? = null,
        @SerializedName("icon_name") val iconName: String? = null,
        @SerializedName("name") val nickname: String? = null,
        @SerializedName("school") val school: School? = null,
        @SerializedName("telephone") val telephone: String? = null,
        @SerializedName("qualification") val qualification: String? = null,
        @SerializedName("rooms") val rooms: List<Room>? = null,
    ) {
        /**
         * Room ids here are strings, unlike the integer ids in GetUserRoomsResponse.Room.
         */
        data class Room(
            @SerializedName("id") val id: String? = null,
            @SerializedName("name") val name: String? = null,
        )

        data class School(
            @SerializedName("city_name") val cityName: String? = null,
            @SerializedName("name") val name: String? = null,
            @SerializedName("prefecture_name") val prefectureName: String? = null,
            @SerializedName("student_count") val studentCount: Int = 0,
        )
    }
}
