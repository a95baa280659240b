/*
 * Holds the settings screen's values, which default to ALL display mode, half volumes and manner
 * mode off.
 */
package app.practice

import app.ixsanex.log.ExplanationDisplayMode

data class PracticeSettingDetailUiState(
    val currentAutoSetting: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    val currentSeVolume: Float = 0.5f,
    val currentPronounceVolume: Float = 0.5f,
    val currentMannerModeEnabled: Boolean = false
)
