/*
 * Assembles the serializable header for a finished question session. `create` computes a
 * correct-answer percentage from the counts. That percentage picks an evaluation image, a confetti
 * animation, and an index into the genius-title and advice string arrays. Counts become text
 * through one shared string resource. The proficiency report and footer state pass through
 * unchanged.
 */
package app.learning.result

import android.content.Context
import java.io.Serializable
import resources.R

data class QuestionResultHeaderUiState(
    val correctCountText: String,
    val totalCountText: String,
    val isPerfect: Boolean,
    val dailyStudiedCountText: String,
    val studiedDurationTimeSec: String,
    val evaluationImageResId: Int,
    val confettiResId: Int,
    val geniusText: String,
    val adviceText: String,
    val questionResultHeaderProficiencyReportUiState: ProficiencyReportUiState?,
    val questionResultNextDestinationUiState: QuestionResultFooterUiState,
) : Serializable {
    companion object {

        /**
         * Thresholds are inclusive: 90 and up gives great, 60–89 good, 40–59 bad, and below 40
         * `bad_badge`; a rate of 75 gives good.
         */
        private fun evaluationImageResIdBy(percent: Int): Int {
            return when {
                percent >= 90 -> R.drawable.great
                percent >= 60 -> R.drawable.good
                percent >= 40 -> R.drawable.bad
                else -> R.drawable.bad_badge
            }
        }

        /**
         * These thresholds differ from the image ones. Only a full 100 gets the exceptional
         * confetti, so a rate of 90 shows the great image with good confetti.
         */
        private fun confettiResIdBy(percent: Int): Int {
            return when {
                percent >= 100 -> R.raw.evaluation_image_for_exceptional
                percent >= 70 -> R.raw.evaluation_image_for_good
                else -> R.raw.evaluation_image_for_bad
            }
        }

        fun create(
            context: Context,
            nickName: String,
            correctCount: Int,
            totalCount: Int,
            studiedDurationTimeSec: Long,
            dailyStudiedCount: Int,
            proficiencyReport: ProficiencyReportUiState?,
            questionResultNextDestinationUiState: QuestionResultFooterUiState = QuestionResultFooterUiState.Unknown,
            studiedUseReadOnlyDb: Boolean = false,
        ): QuestionResultHeaderUiState {
            val geniusesText = context.resources.getStringArray(R.array.sGenius)
            // Integer division truncates, so 7 of 9 gives 77. `totalCount` must be nonzero.
            val rate = correctCount * 100 / totalCount
            val maxIndex = geniusesText.size - 1
            // The rate is scaled onto the array's index range. With 5 titles, a rate of 77 gives
            // 4*77/100 = 3 and a rate of 100 gives 4. The clamp keeps the index in range if the
            // rate falls outside 0–100.
            val geniusIndex = if (rate == 0) 0 else (maxIndex * rate / 100)
            val geniusIndexLimit = geniusIndex.coerceIn(0, maxIndex)
            // A read-only database session gets a fixed advice; otherwise the advice may embed the nick name
            var adviceText = context.resources.getStringArray(R.array.sGeniusAdvisor)[geniusIndexLimit]
            if (studiedUseReadOnlyDb) {
                adviceText = context.getString(R.string.sResultStudyKowAdvisor)
            } else if (adviceText.contains("%s")) {
                // Formatting happens only when the advice holds a `%s`, which is then filled with
                // the nick name.
                adviceText = String.format(adviceText, nickName)
            }
            val correctCountText = context.getString(R.string.sCommonProblem, correctCount)
            val totalCountText = context.getString(R.string.sCommonProblem, totalCount)
            val isPerfect = correctCount == totalCount
            val dailyStudiedCountText = context.getString(R.string.sCommonProblem, dailyStudiedCount)
            // The same `sCommonProblem` resource formats all four numbers, including this `Long`
            // duration.
            val studiedDurationTimeSecText =
                context.getString(R.string.sCommonProblem, studiedDurationTimeSec)
            val evaluationImageResId = evaluationImageResIdBy(rate)
            val confettiResId = confettiResIdBy(rate)
            val geniusText = geniusesText[geniusIndexLimit]

            return QuestionResultHeaderUiState(
                correctCountText = correctCountText,
                totalCountText = totalCountText,
                isPerfect = isPerfect,
                dailyStudiedCountText = dailyStudiedCountText,
                studiedDurationTimeSec = studiedDurationTimeSecText,
                evaluationImageResId = evaluationImageResId,
                confettiResId = confettiResId,
                geniusText = geniusText,
                adviceText = adviceText,
                questionResultHeaderProficiencyReportUiState = proficiencyReport,
                questionResultNextDestinationUiState = questionResultNextDestinationUiState
            )
        }
    }
}
