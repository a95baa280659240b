/*
 * Implements TestSettingListener for the dialog form of the test settings. Most events are
 * forwarded straight to the view model. onStart, onReset and onRefresh instead write the two
 * shared mode flags, giving learn-only, neither, or test-only; none of them sets both to true.
 * onStop dismisses the dialog when one was supplied.
 */
package prirovex.ui.testsetting

import android.app.Dialog
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.w1_2
import androidx.fragment.app.FragmentActivity
import analytics.UiElement
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.ui.subscribe.SubscribeActivity

/**
 * Callbacks of the test setting dialog
 */
internal class TestSettingDialogCallbacks(
    private val dialog: Dialog?,
    private val viewModel: TestSettingSheetViewModel,
    private val activity: FragmentActivity,
    private val isLearnMode: MutableState<Boolean>,
    private val isTestMode: MutableState<Boolean>,
    private val pathPart1: String,
    private val pathPart2: String,
    private val pathPart3: String,
    private val clipboard: w1_2,
) : TestSettingListener {
    override fun setAutoPlay(isAutoPlayNarration: Boolean) {
        viewModel.setNarrationOn(isAutoPlayNarration)
    }

    override fun onStart() {
        isLearnMode.value = true; this.isTestMode.value = false
    }

    /**
     * With a null dialog, the elvis branch runs an empty block, so stopping does nothing.
     */
    override fun onStop() = dialog?.dismiss() ?: run {}
    override fun onReset() {
        isLearnMode.value = false
        this.isTestMode.value = false
    }

    override fun onClose() {
        // Builds the question path from the three path parts held since construction and passes it
        // to clipboard.a.
        clipboard.a(viewModel.getQuestionPath(pathPart1, pathPart2, pathPart3))
    }

    override fun onVolumeChanged(volume: Float) {
        viewModel.onPronounceVolumeChanged(volume)
    }

    override fun setTestEnabled(isTestEnabled: Boolean) {
        // The lambda is handed to the view model and, if the view model invokes it, opens
        // SubscribeActivity from this activity.
        viewModel.updateAudioEnabled(isTestEnabled = isTestEnabled) { startSubscribeActivity(activity) }
    }

    override fun onDescriptionChanged(selected: ExplanationDisplayMode) {
        viewModel.saveAutoShowDescription(selected)
    }

    override fun onAutoShowDescriptionSelected(selected: ExplanationDisplayMode) {
        // Calls persistAutoShowDescription here, while onDescriptionChanged calls
        // saveAutoShowDescription; the two events reach different view-model methods.
        viewModel.persistAutoShowDescription(selected)
    }

    override fun setLearnEnabled(isLearnEnabled: Boolean) {
        viewModel.updateNotificationsEnabled(isLearnEnabled)
    }

    override fun onVolumeChangeFinished(volume: Float) {
        viewModel.onPronounceVolumeChangeFinished(volume)
    }

    override fun onRefresh() {
        isLearnMode.value = false; this.isTestMode.value = true
    }
}

/**
 * Start SubscribeActivity helper for Dialog
 */
private fun startSubscribeActivity(activity: FragmentActivity) {
    // The intent is tagged with UiElement.STUDY_SETTING. Because this function is private, the
    // same-named helper in the sheet callbacks does not clash with it.
    activity.startActivity(SubscribeActivity.createIntent(activity, UiElement.STUDY_SETTING))
}
