package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import G7.c_2

/**
 * Properties without an annotation use their own name as the wire key. The two flags default to
 * false instead of null when absent.
 */
data class UserData(
    val user: User? = null,
    val rank: Int? = null,
    val score: Int? = null,
    @c_2(value = "study_time") val studyTime: Int? = null,
    @c_2(value = "study_word_count") val studyWordCount: Int? = null,
    @c_2(value = "has_learned") val hasLearned: Boolean = false,
    @c_2(value = "has_received_notification")
    val hasReceivedNotification: Boolean = false,
    @c_2(value = "standard_score")
    val standardScore: Float? = null)
