/*
 * Serializable shape of a predicted score as logged by PersonalizeAnalytics, with snake_case JSON
 * keys set through SerialName.
 */
package link.prirovex.mikanandroid.data.analytics.personalize

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PredictedToeicScoreForLog(
    @SerialName("total_score")
    val totalScore: Int,
    @SerialName("breakdown")
    val breakdown: Breakdown,
    @SerialName("target_score")
    val targetScore: Int,
) {
    /**
     * Nested under "breakdown", holding the listening and reading part scores.
     */
    @Serializable
    internal data class Breakdown(
        @SerialName("listening")
        val listening: Int,
        @SerialName("reading")
        val reading: Int,
    )
}
