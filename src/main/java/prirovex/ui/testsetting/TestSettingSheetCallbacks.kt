/*
 * Implements TestSettingListener for the sheet form of the test settings, which mostly mirrors the
 * dialog callbacks. Events go to the view model, while onStart, onReset and onRefresh rewrite the
 * two shared mode flags. Three behaviours differ from the dialog version: stopping runs a
 * caller-supplied action, a description change is also reported to the caller, and an auto-show
 * selection switches to learn mode instead of persisting anything.
 */
package prirovex.ui.testsetting

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.w1_2
import analytics.UiElement
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.ui.subscribe.SubscribeActivity

/**
 * Callbacks of the test setting sheet
 */
internal class TestSettingSheetCallbacks(
    private val onStopAction: () -> Unit,
    private val viewModel: TestSettingSheetViewModel,
    private val activity: AppCompatActivity,
    private val isLearnMode: MutableState<Boolean>,
    private val isTestMode: MutableState<Boolean>,
    private val pathPart1: String,
    private val pathPart2: String,
    private val pathPart3: String,
    private val clipboard: w1_2,
    private val onAutoShowDescriptionChanged: (ExplanationDisplayMode) -> Unit,
) : TestSettingListener {
    override fun setAutoPlay(isAutoPlayNarration: Boolean) {
        viewModel.setNarrationOn(isAutoPlayNarration)
    }

    override fun onStart() {
        isLearnMode.value = true; this.isTestMode.value = false
    }

    /**
     * Delegates closing to the owner, so this class needs no reference to a dialog.
     */
    override fun onStop() = onStopAction.invoke()
    override fun onReset() {
        isLearnMode.value = false
        this.isTestMode.value = false
    }

    override fun onClose() {
        // Passes the path built from the three stored parts to clipboard.a.
        clipboard.a(viewModel.getQuestionPath(pathPart1, pathPart2, pathPart3))
    }

    override fun onVolumeChanged(volume: Float) {
        viewModel.onPronounceVolumeChanged(volume)
    }

    override fun setTestEnabled(isTestEnabled: Boolean) {
        // If the view model invokes this lambda, SubscribeActivity is launched from the hosting
        // activity.
        viewModel.updateAudioEnabled(isTestEnabled = isTestEnabled) { startSubscribeActivity(activity) }
    }

    override fun onDescriptionChanged(selected: ExplanationDisplayMode) {
        viewModel.saveAutoShowDescription(selected)
        // The caller is notified only after the view model has been given the new mode. For
        // example, selecting ONLY_MISTAKE saves it and then passes ONLY_MISTAKE to
        // onAutoShowDescriptionChanged.
        onAutoShowDescriptionChanged(selected)
    }

    override fun onAutoShowDescriptionSelected(selected: ExplanationDisplayMode) {
        // Ignores selected and sets the same flags as onStart: learn true, test false.
        isLearnMode.value = true; this.isTestMode.value = false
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
 * Start SubscribeActivity helper
 */
private fun startSubscribeActivity(activity: AppCompatActivity) {
    // Opens SubscribeActivity tagged with UiElement.STUDY_SETTING; this helper is private to this
    // file.
    activity.startActivity(SubscribeActivity.createIntent(activity, UiElement.STUDY_SETTING))
}
