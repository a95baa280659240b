/*
 * Holds a user's score plan, where a null predicted or goal score means that score is absent.
 */
package app.personalize3

data class UserToeicPlanUiState(
    val id: String = "",
    val predictedToeicScore: ToeicScore? = null,
    val goalToeicScore: ToeicScore? = null,
    val goalDate: String = "",
) {

    /**
     * Every part is nullable, so partial scores are allowed; goalTotalScore is stored, never
     * summed.
     */
    data class ToeicScore(
        val readingScore: Int? = null,
        val listeningScore: Int? = null,
        val goalTotalScore: Int? = null,
    )
}
