/*
 * Gson model for a user ranking: the "users" array becomes RankingData entries, each with rank,
 * score, study totals and a nested User. Fields start with initial values, so keys missing from
 * the JSON keep 0, false or null.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

class UserRankingResponse {
    @SerializedName("users")
    var data: List<RankingData>? = null

    class RankingData {
        @JvmField
        @SerializedName("rank")
        var rank: Int = 0
        @JvmField
        @SerializedName("score")
        var score: Int = 0
        @SerializedName("study_time")
        var studyTime: Int = 0
        @SerializedName("study_word_count")
        var studyWordCount: Int = 0
        @JvmField
        @SerializedName("user")
        var user: User? = null
    }

    class User {
        @JvmField
        @SerializedName("class_year")
        var classYear: Int = 0
        @JvmField
        @SerializedName("icon_name")
        var iconName: String? = null
        @SerializedName("ambassador_flag")
        var isAmbassadorFlag: Boolean = false
        @SerializedName("pro")
        var isPro: Boolean = false
        @JvmField
        @SerializedName("name")
        var name: String? = null
        /**
         * The school shape comes from SchoolRankingResponse, so both rankings parse schools the
         * same way.
         */
        @JvmField
        @SerializedName("school")
        var school: SchoolRankingResponse.RankingData.School? = null
        @SerializedName("user_id")
        var userId: Int = 0
        @SerializedName("uuid")
        var uuid: String? = null
    }
}
