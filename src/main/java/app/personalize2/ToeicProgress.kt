/*
 * Models the user's score progress as one of two variants, SkillCheck or Usual. Both carry the
 * same fields: a predicted score, skill details, an optional mission completion rate and a
 * last-updated string. Callers can branch on isSkillCheck and isUsual.
 */
package app.personalize2

sealed class ToeicProgress {
    abstract val predictedToeicScore: PredictedToeicScore
    abstract val userEnglishSkillDetails: List<UserEnglishSkillDetails>
    abstract val lastUpdatedAt: String

    val isSkillCheck
        get() = this is SkillCheck

    val isUsual
        get() = this is Usual

    data class SkillCheck(
        override val predictedToeicScore: PredictedToeicScore = PredictedToeicScore(),
        override val userEnglishSkillDetails: List<UserEnglishSkillDetails> = emptyList(),
        val missionCompletedRate: Int? = null,
        override val lastUpdatedAt: String = "",
    ) : ToeicProgress()

    data class Usual(
        override val predictedToeicScore: PredictedToeicScore = PredictedToeicScore(),
        override val userEnglishSkillDetails: List<UserEnglishSkillDetails> = emptyList(),
        val missionCompletedRate: Int? = null,
        override val lastUpdatedAt: String = "",
    ) : ToeicProgress()

    data class PredictedToeicScore(
        val readingScore: Int = 0,
        val listeningScore: Int = 0,
        val listeningCorrectPercentage: List<ToeicCorrectPercentage> = emptyList(),
        val readingCorrectPercentage: List<ToeicCorrectPercentage> = emptyList(),
    ) {
        /**
         * Sums the two section scores, so with the defaults of 0 the total is 0.
         */
        val totalScore: Int
            get() = readingScore.plus(listeningScore)

        /**
         * Pairs a part label with the actual and goal correct percentages for that part.
         */
        data class ToeicCorrectPercentage(
            val part: String = "",
            val actualPercentage: Float = 0F,
            val goalPercentage: Float = 0F,
        )
    }
}
