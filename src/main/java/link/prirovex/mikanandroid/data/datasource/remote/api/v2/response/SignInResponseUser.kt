/*
 * Gson model of the user object in a sign-in reply, mapping snake_case JSON keys such as
 * "icon_image_url" onto Kotlin properties.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

data class SignInResponseUser(
        @SerializedName("id")
        val id: Int,
        @SerializedName("uid")
        val uid: String,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("icon_image_url")
        val iconImageURL: String,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("updated_at")
        val updatedAt: String) {

    companion object {
        /**
         * Shared instance built with id -1; because this is a data class, it compares equal to any
         * other instance built from the same six values.
         */
        val EMPTY = SignInResponseUser(-1, "", "", "", "", "")
    }
}
