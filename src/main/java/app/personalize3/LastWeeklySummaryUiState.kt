/*
 * Last week's summary, defaulting to a zero rate, no category items and an empty message.
 */
package app.personalize3

import personalize.PersonalizeMukeoMessage

data class LastWeeklySummaryUiState(
    val totalAchievementRate: Int = 0,
    val weeklyMissionCategoryUiState: List<StudyMenuItem> = emptyList(),
    val mukeoMessage: PersonalizeMukeoMessage = PersonalizeMukeoMessage(),
)
