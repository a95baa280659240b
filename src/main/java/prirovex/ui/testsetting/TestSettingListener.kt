package prirovex.ui.testsetting

import app.ixsanex.log.ExplanationDisplayMode

/**
 * Callbacks from the sheet's controls; onVolumeChanged fires while dragging and
 * onVolumeChangeFinished fires once on release.
 */
interface TestSettingListener {
    fun setTestEnabled(isTestMode: Boolean)
    fun setLearnEnabled(isEnabled: Boolean)
    fun onReset()
    fun onStart()
    fun onClose()
    fun onStop()
    fun onRefresh()
    fun onVolumeChanged(newVolume: Float)
    fun onVolumeChangeFinished(newVolume: Float)

    fun setAutoPlay(isAutoPlay: Boolean)
    fun onDescriptionChanged(selectedDescription: ExplanationDisplayMode)
    fun onAutoShowDescriptionSelected(selectedDescription: ExplanationDisplayMode)
}
