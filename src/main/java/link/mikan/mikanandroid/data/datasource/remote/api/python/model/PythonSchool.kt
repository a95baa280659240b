/*
 * Gson model of one school from the Python API; SerializedName maps the snake_case keys, and
 * missing keys keep the defaults, id 0 and null.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.python.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PythonSchool(
    @SerializedName("school_id") var id: Int = 0,
    var name: String? = null,
    @SerializedName("icon_name") var iconName: String? = null,
    @SerializedName("prefecture_id") var prefectureId: Int? = null,
    @SerializedName("city_id") var cityId: Int? = null,
) : Serializable
