/*
 * Holds a user's rank, score and study statistics, read by Gson from JSON whose snake_case keys
 * are mapped below.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and missing keys stay
 * null or false.
 */
data class UserData(
    val user: User? = null,
    val rank: Int? = null,
    val score: Int? = null,
    @SerializedName(value = "study_time") val studyTime: Int? = null,
    @SerializedName(value = "study_word_count") val studyWordCount: Int? = null,
    @SerializedName(value = "has_learned") val hasLearned: Boolean = false,
    @SerializedName(value = "has_received_notification")
    val hasReceivedNotification: Boolean = false,
    @SerializedName(value = "standard_score")
    val standardScore: Float? = null)
