/*
 * The shared helpers turn a mode into its string, a value into a label with minus and plus
 * buttons, and a flag into a labelled switch. The public sections hold no state of their own. They
 * show the values they are given and hand each tap or drag straight to the caller's callbacks,
 * which must feed the new values back for the controls to change.
 */
package component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.R

// The sections of the prepare sheet's settings page (written from their caller,
// PrepareForLearnWordSettingDetailContent): each shows its values with the controls that change them.

@Composable
private fun label(mode: ExplanationDisplayMode): String = stringResource(
    when (mode) {
        // The when is an expression, so each mode needs a branch; a new mode fails to compile
        // until it gets its string here.
        ExplanationDisplayMode.ALL -> R.string.setting_display_all
        ExplanationDisplayMode.ONLY_MISTAKE -> R.string.setting_display_only_mistake
        ExplanationDisplayMode.NOT_SHOW -> R.string.setting_display_not_show
    }
)

/**
 * The value is shown as given and never clamped, so any range lives in the callbacks; decrease
 * sits before increase.
 */
@Composable
private fun Stepper(label: String, value: Int, onIncrease: () -> Unit, onDecrease: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("$label: $value", Modifier.weight(1f))
        TextButton(onClick = onDecrease) { Text("−") }
        TextButton(onClick = onIncrease) { Text("+") }
    }
}

/**
 * The switch reports the flipped value but stays where checked puts it, so it only moves once the
 * caller passes the new value back.
 */
@Composable
private fun Toggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
fun ChoiceQuestionSetting(
    hintCount: Int, flag: Boolean, selectedMode: ExplanationDisplayMode, showHint: Boolean, enabled: Boolean,
    onSecondaryClick: () -> Unit, onTertiaryClick: () -> Unit, onExpandChange: (Boolean) -> Unit, onModeClick: () -> Unit,
) {
    Column {
        // Stepper takes increase before decrease, so onSecondaryClick raises and onTertiaryClick
        // lowers hintCount, which is shown as the choice time.
        Stepper(stringResource(R.string.setting_choice_time), hintCount, onSecondaryClick, onTertiaryClick)
        Toggle(stringResource(R.string.setting_red_sheet), flag, onExpandChange)
        if (enabled) TextButton(onClick = onModeClick) { Text(stringResource(R.string.setting_word_metadata) + ": " + label(selectedMode)) }
    }
}

@Composable
fun CardQuestionSetting(maxCount: Int, sentence: Boolean, onOpenSheet: () -> Unit, onCloseSheet: () -> Unit, onVisibilityChange: (Boolean) -> Unit) {
    Column {
        // onOpenSheet raises and onCloseSheet lowers maxCount, which is shown as the card time.
        Stepper(stringResource(R.string.setting_card_time), maxCount, onOpenSheet, onCloseSheet)
        Toggle(stringResource(R.string.setting_auto_show_mean), sentence, onVisibilityChange)
    }
}

@Composable
fun SentenceQuestionSetting(title: String, mode: ExplanationDisplayMode, onModeClick: () -> Unit) {
    TextButton(onClick = onModeClick) { Text("$title: ${label(mode)}") }
}

@Composable
fun SpeechSetting(
    showHeader: Boolean, index: Int, speed: Float, pitch: Float, visible: Boolean, onSwitchToggle: (Boolean) -> Unit,
    onScaleChanged: (Float) -> Unit, onOpacityChanged: (Float) -> Unit, onRetry: () -> Unit, onSaveDraft: () -> Unit, onSettingClick: () -> Unit,
) {
    Column {
        if (showHeader) TextButton(onClick = onSettingClick) { Text(stringResource(R.string.setting_speech)) }
        // onRetry raises and onSaveDraft lowers index, which is shown as the question count.
        Stepper(stringResource(R.string.setting_question_count), index, onRetry, onSaveDraft)
        // The trailing empty lambda is the sheet's onClose, so its close button does nothing
        // inside this section.
        SpeechSettingSheet(speed, pitch, visible, onSwitchToggle, onScaleChanged, onOpacityChanged) {}
    }
}

@Composable
fun SpeechSettingSheet(
    speed: Float, pitch: Float, visible: Boolean, onSwitchToggle: (Boolean) -> Unit, onScaleChanged: (Float) -> Unit,
    onOpacityChanged: (Float) -> Unit, onClose: () -> Unit,
) {
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.setting_se_volume))
        // No valueRange is given, so the slider spans the default 0 to 1, and a value outside that
        // range is drawn at the nearer end.
        Slider(value = speed, onValueChange = onScaleChanged)
        Text(stringResource(R.string.setting_pronounce_volume))
        Slider(value = pitch, onValueChange = onOpacityChanged)
        Toggle(stringResource(R.string.setting_manner_mode), visible, onSwitchToggle)
        TextButton(onClick = onClose) { Text(stringResource(R.string.setting_close)) }
    }
}

@Composable
fun ModeSelectSheet(mode: ExplanationDisplayMode, onClose: () -> Unit, onSelect: (ExplanationDisplayMode) -> Unit) {
    Column(Modifier.padding(16.dp)) {
        // One button per mode in declaration order, with the current one marked by a dot. A tap
        // calls onSelect before onClose, so the new mode reaches the caller before the sheet is
        // closed.
        ExplanationDisplayMode.entries.forEach { value ->
            TextButton(onClick = { onSelect(value); onClose() }) { Text(if (value == mode) "● ${label(value)}" else label(value)) }
        }
    }
}

@Composable
fun ExtraSetting(autoPlay: Boolean, expanded: Boolean, duration: Long, onCancelSheet: () -> Unit, onDismissSheet: () -> Unit) {
    Column {
        if (autoPlay) TextButton(onClick = onCancelSheet) { Text(stringResource(R.string.setting_post_record)) }
        // duration / 60 is integer division on a Long and drops the remainder: 150 gives 2 and 59
        // gives 0.
        if (expanded) TextButton(onClick = onDismissSheet) { Text(stringResource(R.string.setting_record_studied_time, duration / 60)) }
    }
}
