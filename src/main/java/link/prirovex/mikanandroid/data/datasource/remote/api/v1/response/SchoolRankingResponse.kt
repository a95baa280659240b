/*
 * Gson models for a school ranking list: the "schools" array becomes RankingData entries, each
 * carrying a nested School with its ids, name and icon. Every constructor parameter has a default,
 * so Kotlin generates a no-argument constructor, and keys absent from the JSON leave 0 or null.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName

data class SchoolRankingResponse(@SerializedName("schools") var data: List<RankingData>? = null) {

    data class RankingData(@SerializedName("rank") var rank: Int = 0,
                           @SerializedName("school") var school: School? = null,
                           @SerializedName("score") var score: Int = 0,
                           @SerializedName("student_count") var studentCount: Int = 0,
                           @SerializedName("study_time") var studyTime: Int = 0,
                           @SerializedName("study_word_count") var studyWordCount: Int = 0) {

        /**
         * UserRankingResponse.User reuses this class for a user's school, so renaming or retyping
         * a field here changes both ranking payloads.
         */
        data class School(@SerializedName("city_id") var cityId: Int = 0, @SerializedName("icon_name") var iconName: String? = null,
                          @SerializedName("name") var name: String? = null, @SerializedName("prefecture_id") var prefectureId: Int = 0,
                          @SerializedName("school_id") var schoolId: Int = 0)
    }
}
