/*
 * Declares the callbacks for the test-settings sheet. The first group has empty default bodies, so
 * an implementer overrides only what it needs. The second group has no bodies, so every
 * implementer must define each one. Only the parameter types tie these callbacks to
 * ExplanationDisplayMode and to volume as a Float.
 */
package prirovex.ui.testsetting

import app.ixsanex.log.ExplanationDisplayMode

interface TestSettingListener {
    fun setTestEnabled(isTestMode: Boolean) {}
    fun setLearnEnabled(isEnabled: Boolean) {}
    fun onReset() {}
    fun onStart() {}
    fun onClose() {}
    fun onStop() {}
    fun onRefresh() {}
    /**
     * The volume callbacks come in pairs: each takes the same Float, and one of each pair reports
     * that the change has finished.
     */
    fun onVolumeChanged(newVolume: Float) {}
    fun onVolumeChangeFinished(newVolume: Float) {}

    fun setAutoPlay(isAutoPlay: Boolean) {}
    fun onDescriptionChanged(selectedDescription: ExplanationDisplayMode) {}
    fun onAutoShowDescriptionSelected(selectedDescription: ExplanationDisplayMode) {}

    // The sheet's composables (TestSettingSheetComposables) call these
    fun onBackByExplain()
    fun onCloseButtonClick()
    fun onClickAutoShowDescription()
    fun onClickSoundSetting()
    fun onClickReport()
    fun onSelectAutoShowDescription(mode: ExplanationDisplayMode)
    fun onSelectDefaultAutoShowDescription(mode: ExplanationDisplayMode)
    fun onChangeLearnOption(enabled: Boolean)
    fun onChangeTestOption(enabled: Boolean)
    fun onChangeSeVolume(volume: Float)
    fun onChangePronounceVolume(volume: Float)
    fun onChangeSoundEnabled(enabled: Boolean)
}
