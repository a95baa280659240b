/*
 * Gson maps name to nickname and user_id to id, and nests a School under the school key. Because
 * every parameter has a default, absent keys stay null, false or 0.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

data class User(
        @SerializedName("name")
        val nickname: String? = null,
        @SerializedName("icon_name")
        val iconName: String? = null,
        @SerializedName("ambassador_flag")
        val isAmbassadorFlag: Boolean = false,
        @SerializedName("class_year")
        val classYear: Int? = null,
        @SerializedName("user_id")
        val id: Int = 0,
        val school: School? = null
)
