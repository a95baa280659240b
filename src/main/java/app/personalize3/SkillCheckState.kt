/*
 * Holds skill-report data in two variants, SkillCheck and Usual, that carry the same four fields
 * with the same defaults. Consumers can read any field through the base type, and the subclass
 * alone tells which flow produced it.
 */
package app.personalize3

import personalize.PersonalizeMukeoMessage
import reaction.ReactionType
import skillreport.SkillReportCategory

sealed class SkillCheckState {

    abstract val predictionScore: PredictionScore
    abstract val skillReportsCategoryUiState: List<SkillReportCategory>
    abstract val lastUpdatedAt: String
    abstract val mukeoMessage: PersonalizeMukeoMessage


    /**
     * Reading and listening part rates are kept apart, with actual and goal rates per part.
     */
    data class PredictionScore(
        val readingScore: Int = 0,
        val listeningScore: Int = 0,
        val goalScore: Int = 0,
        val listeningCorrectPercentage: List<ToeicCorrectPercentage> = emptyList(),
        val readingCorrectPercentage: List<ToeicCorrectPercentage> = emptyList(),
    ) {
        /**
         * Only reading plus listening is summed, for example 250 + 300 = 550; goalScore is not
         * included.
         */
        val totalScore: Int
            get() = readingScore + listeningScore


        data class ToeicCorrectPercentage(
            val part: String = "",
            val actualPercentage: Float = 0f,
            val goalPercentage: Float = 0f,
        )
    }


    /**
     * The default message has empty text paired with EXCITEMENT_KIRA.
     */
    data class SkillCheck(
        override val predictionScore: PredictionScore = PredictionScore(),
        override val skillReportsCategoryUiState: List<SkillReportCategory> = emptyList(),
        override val lastUpdatedAt: String = "",
        override val mukeoMessage: PersonalizeMukeoMessage = PersonalizeMukeoMessage("", ReactionType.EXCITEMENT_KIRA)
    ) : SkillCheckState()

    data class Usual(
        override val predictionScore: PredictionScore = PredictionScore(),
        override val skillReportsCategoryUiState: List<SkillReportCategory> = emptyList(),
        override val lastUpdatedAt: String = "",
        override val mukeoMessage: PersonalizeMukeoMessage = PersonalizeMukeoMessage("", ReactionType.EXCITEMENT_KIRA)
    ) : SkillCheckState()
}
