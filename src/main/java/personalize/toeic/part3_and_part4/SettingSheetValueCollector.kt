/*
 * Turns changes in the settings sheet's visibility into resumed playback. When the sheet reports
 * hidden while the flag set by the settings button is on, playIfNeed runs and the flag is cleared,
 * so this happens once per opening.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class SettingSheetValueCollector(
    private val isOpenedSettingSheet: MutableState<Boolean>,
    private val viewModel: PersonalizeToeicPart3AndPart4ViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        this.onSettingValueChanged(value)
    }

    private fun onSettingValueChanged(value: Boolean) {
        if (!value && isOpenedSettingSheet.value) {
            viewModel.playIfNeed()
            isOpenedSettingSheet.value = false
        }
    }
}
