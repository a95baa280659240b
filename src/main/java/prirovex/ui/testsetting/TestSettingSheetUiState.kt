package prirovex.ui.testsetting

import app.ixsanex.log.ExplanationDisplayMode
import app.study.input.SubscriptionStatus

/**
 * Main UI State for TestSettingSheet
 */
internal data class TestSettingSheetUiState(
    val isDisplayedJapaneseWithoutTapping: Boolean = false,
    val isAvailableAnki: Boolean = false,
    val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,

    // Description settings
    val selectedAutoShowDescription: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    val selectedWordMetadataAutoShowDescription: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,

    // Study mode
    val testSettingLearnMode: TestMode = TestMode.PRACTICE,

    // Manner mode availability
    val isAvailableMannerMode: Boolean = false,

    // Audio positions
    val sePosition: Float = 0f,
    val pronouncePosition: Float = 0f,

    // Metadata
    val isShowMetadataSettings: Boolean = false,
)
