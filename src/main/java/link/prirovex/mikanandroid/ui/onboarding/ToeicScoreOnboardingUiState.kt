/*
 * Holds the TOEIC score onboarding screen's state as an immutable snapshot. The scores stay as the
 * raw strings typed, and totalScore parses them on each read.
 */
package link.prirovex.mikanandroid.ui.onboarding

import onboarding.model.ExaminationHistoryAnswer

data class ToeicScoreOnboardingUiState(
    val isButtonEnabled: Boolean = false,
    val selectedExaminationHistoryAnswerType: ExaminationHistoryAnswer? = null,
    val listeningScore: String? = null,
    val readingScore: String? = null,
    val goalScore: String = "",
) {

    val totalScore: Int
        get() {
            // A null or non-numeric score counts as 0, so "350" and "abc" total 350.
            val listeningScoreInt = listeningScore?.let { it.toIntOrNull() } ?: 0
            val readingScoreInt = readingScore?.let { it.toIntOrNull() } ?: 0
            return listeningScoreInt + readingScoreInt
        }

}
