/*
 * Holds one immutable snapshot of the test setting sheet's state, with defaults for a fresh sheet:
 * free plan, ALL and ONLY_MISTAKE description modes, PRACTICE mode, both volumes at 0, and every
 * flag false. The body adds read-only aliases that the sheet's composables use. Because these are
 * getters declared in the class body, equals, hashCode, copy and componentN cover only the
 * constructor fields.
 */
package prirovex.ui.testsetting

import app.ixsanex.log.ExplanationDisplayMode
import app.study.input.SubscriptionStatus

/**
 * Main UI State for TestSettingSheet
 */
data class TestSettingSheetUiState(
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
    val isReportQuestionVisible: Boolean = false,
) {
    // The names the sheet's composables read, over the fields above
    val mode: TestMode get() = testSettingLearnMode
    /**
     * Each alias maps to a field with a different name. Some pairs are not obvious; for example,
     * the default auto-show setting reads the word-metadata selection.
     */
    val autoShowDescriptionSetting: ExplanationDisplayMode get() = selectedAutoShowDescription
    val defaultAutoShowDescriptionSetting: ExplanationDisplayMode get() = selectedWordMetadataAutoShowDescription
    /**
     * The learn option reads isDisplayedJapaneseWithoutTapping, and the next line maps the test
     * option to isAvailableAnki.
     */
    val isLearnOptionEnabled: Boolean get() = isDisplayedJapaneseWithoutTapping
    val isTestOptionEnabled: Boolean get() = isAvailableAnki
    /**
     * isSoundEnabled reads isAvailableMannerMode, so a state built with isAvailableMannerMode =
     * true reports sound as enabled.
     */
    val isSoundEnabled: Boolean get() = isAvailableMannerMode
    val plan: SubscriptionStatus get() = subscriptionStatus
    val seVolume: Float get() = sePosition
    /**
     * These volumes read the stored slider positions directly, without any scaling.
     */
    val pronounceVolume: Float get() = pronouncePosition
    /**
     * isReportQuestionVisible has no alias and is read only by its own name.
     */
    val showAutoShowDescription: Boolean get() = isShowMetadataSettings
}
