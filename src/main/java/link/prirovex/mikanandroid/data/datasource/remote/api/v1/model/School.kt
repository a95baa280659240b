/*
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson can use, and keys
 * absent from the JSON keep 0 or null. Serializable lets the object go through Java serialization.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class School(
        @SerializedName("school_id")
        var id: Int = 0,
        var name: String? = null,
        @SerializedName("prefecture_name")
        var prefectureName: String? = null,
        @SerializedName("city_name")
        var cityName: String? = null,
        @SerializedName("icon_name")
        var iconName: String? = null,
        @SerializedName("student_count")
        var studentCount: Int? = null
) : Serializable {
}
