/*
 * Holds the word-setting values as one immutable snapshot; as a data class, a changed state is
 * built with copy() and not by mutating fields.
 */
package app.worddetail.ui

import app.ixsanex.log.ExplanationDisplayMode

/**
 * Each property has a default, so the no-argument constructor gives a starting state, e.g. both
 * volumes at 0.5f and both times at 10.
 */
data class WordSettingDetailUiState(
    val isSubscriptionFree: Boolean = true,
    val currentChoiceTime: Int = 10,
    val currentRedSheetEnabled: Boolean = false,
    val currentCardTime: Int = 10,
    val currentAutoShowMean: Boolean = false,
    val currentAutoSetting: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    val currentWordMetadataAutoSetting: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,
    val currentCount: Int = 0,
    val isShowDalsaRex: Boolean = false,
    val isShowBrabeBex: Boolean = false,
    val currentSeVolume: Float = 0.5f,
    val currentPronounceVolume: Float = 0.5f,
    val currentMannerModeEnabled: Boolean = false,
    val totalStudiedTimeForBrabeBex: Long = 0,
    val isShowMetadataSettings: Boolean = false
)
