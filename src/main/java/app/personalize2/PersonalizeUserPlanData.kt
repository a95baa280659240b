/*
 * Holds a user's predicted and goal scores together with a goal date string, and works out from
 * that string whether the goal date has already passed.
 */
package app.personalize2

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * ユーザーの予測TOEICスコア、目標スコア、目標達成期限
 */
data class PersonalizeUserPlanData(
    val id: String = "",
    val predictedToeicScore: ToeicScore? = null,
    val goalToeicScore: ToeicScore? = null,
    val goalDate: String = "",
) {
    data class ToeicScore(
        val readingScore: Int? = null,
        val listeningScore: Int? = null,
        val goalTotalScore: Int? = null,
    )

    /**
     * True only from the day after goalDate, because isAfter is false on the goal date itself. A
     * blank or unparsable string gives false.
     */
    val isGoalDatePassed: Boolean
        get() = if (goalDate.isBlank()) {
            false
        } else {
            try {
                val pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val goalLocalDate = LocalDate.parse(goalDate, pattern)
                val currentDate = LocalDate.now()
                currentDate.isAfter(goalLocalDate)
            } catch (e: DateTimeParseException) {
                false
            }
        }
}
