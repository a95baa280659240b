/*
 * Draws a voice settings section: a header with a refresh button and a centred title, and below it
 * a rounded card with an SE slider, a pronounce slider and an auto switch. renderVoiceSliders
 * builds the header and passes its values and callbacks, except onReset, on to renderVoicePanel.
 * Each slider keeps a remembered MutableState keyed on its incoming value. The small get, set and
 * update helpers write that state on every drag step and read it once when the drag ends to call
 * the caller's callback. The switch keeps no state of its own and always shows autoEnabled.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Runs on every onValueChange during a drag. Writing the state makes the Slider recompose with the
 * thumb under the finger. The caller is not told yet.
 */
private fun updateSeSliderPosition(seSliderPosition: MutableState<Float>, value: Float) {
    setSeSliderValue(seSliderPosition, value)
}

/**
 * Reads the state when the drag ends, so the callback gets only the last value written. For
 * example, a drag from 0.5 through 0.6 and 0.7 to 0.8 produces one onSeChange(0.8) call.
 */
private fun invokeSeSliderCallback(onSeChange: (Float) -> Unit, seSliderPosition: MutableState<Float>) {
    onSeChange(getSeSliderValue(seSliderPosition))
}

/**
 * The read happens inside the Slider's value argument during composition, so writes from
 * setPronounceSliderValue trigger recomposition of the slider.
 */
private fun getPronounceSliderValue(pronounceSliderPosition: MutableState<Float>): Float {
    return pronounceSliderPosition.value
}

private fun setPronounceSliderValue(pronounceSliderPosition: MutableState<Float>, value: Float) {
    pronounceSliderPosition.value = value
}

/**
 * Pronounce counterpart of updateSeSliderPosition: it is called for each drag step and does not
 * notify the caller.
 */
private fun updatePronounceSliderPosition(pronounceSliderPosition: MutableState<Float>, value: Float) {
    setPronounceSliderValue(pronounceSliderPosition, value)
}

/**
 * Like the SE callback, this sends only the value held when the drag ends, not the intermediate
 * steps.
 */
private fun invokePronounceSliderCallback(onPronounceChange: (Float) -> Unit, pronounceSliderPosition: MutableState<Float>) {
    onPronounceChange(getPronounceSliderValue(pronounceSliderPosition))
}

/**
 * Passes on the state the Switch asks for. Nothing here changes what the switch shows, so it stays
 * at autoEnabled until the caller passes a new value.
 */
private fun invokeToggleCallback(onAutoToggle: (Boolean) -> Unit, enabled: Boolean) {
    onAutoToggle(enabled)
}

/**
 * Shows the header, a divider and then the panel, with 20dp of space above and below it. fullWidth
 * is not passed, so the panel uses its default of false and gets 20dp side insets. The default
 * callbacks are separate empty functions, so a caller that leaves one out is never told of that
 * change.
 */
@Composable
fun renderVoiceSliders(
    seValue: Float = 0.5f,
    pronounceValue: Float = 0.5f,
    autoEnabled: Boolean = false,
    onAutoToggle: (Boolean) -> Unit = ::onAutoToggleChanged,
    onSeChange: (Float) -> Unit = ::onSeSliderChanged,
    onPronounceChange: (Float) -> Unit = ::onPronounceSliderChanged,
    onReset: () -> Unit = ::onResetClicked
) {
    Column(modifier = Modifier.fillMaxWidth().background(AppFonts.colors.background)) {
        // The Box centres its children on top of each other. The title Text is drawn over the
        // button row and centred in the header, while the refresh button stays at the row's start.
        Box(
            modifier = Modifier.fillMaxWidth().background(AppFonts.colors.surface),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onReset is passed straight through. This composable does not reset its own
                // slider positions; the panel's remembered state follows the new seValue and
                // pronounceValue that the caller passes after a reset.
                IconButton(onClick = onReset) {
                    Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            Text(
                text = stringResource(R.string.title_se_and_pro),
                color = AppFonts.colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        Divider()

        Spacer(modifier = Modifier.size(20.dp))

        renderVoicePanel(
            seValue = seValue,
            pronounceValue = pronounceValue,
            autoEnabled = autoEnabled,
            onAutoToggle = onAutoToggle,
            onSeChange = onSeChange,
            onPronounceChange = onPronounceChange
        )

        Spacer(modifier = Modifier.size(20.dp))
    }
}

@Composable
fun renderVoicePanel(
    fullWidth: Boolean = false,
    seValue: Float = 0.5f,
    pronounceValue: Float = 0.5f,
    autoEnabled: Boolean = false,
    onAutoToggle: (Boolean) -> Unit = ::onEnableToggleChanged,
    onSeChange: (Float) -> Unit = ::onSeSliderDragged,
    onPronounceChange: (Float) -> Unit = ::onPronounceSliderDragged
) {
    // fullWidth true lets the card reach the screen edges. With false, the card is inset 20dp on
    // each side.
    Row(
        modifier = if (fullWidth) {
            Modifier.fillMaxWidth()
        } else {
            Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp)
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppFonts.colors.surface, RoundedCornerShape(8.dp))
        ) {
            // Local slider position while dragging; the caller is told only when the drag ends.
            val seSliderPosition = remember(seValue) { mutableStateOf(seValue) }

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.toggle_se))
                Image(painter = painterResource(R.drawable.ic_slider_start), contentDescription = null)
                // weight(1f, fill = false) gives the slider the row space left after the label and
                // the two end icons, but does not force it to fill that space. No valueRange is
                // given, so positions lie in the Slider's default range of 0 to 1.
                Slider(
                    value = getSeSliderValue(seSliderPosition),
                    onValueChange = { updateSeSliderPosition(seSliderPosition, it) },
                    modifier = Modifier.weight(1f, fill = false),
                    onValueChangeFinished = { invokeSeSliderCallback(onSeChange, seSliderPosition) },
                    colors = SliderDefaults.colors(
                        thumbColor = AppFonts.colors.surface,
                        activeTrackColor = AppFonts.colors.trackActive,
                        inactiveTrackColor = AppFonts.colors.trackInactive
                    )
                )
                Image(painter = painterResource(R.drawable.ic_slider_end), contentDescription = null)
            }

            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))

            // This follows the same rule as the SE slider. The pronounce value is taken from
            // pronounceValue whenever it changes and reported only when the drag ends.
            val pronounceSliderPosition = remember(pronounceValue) { mutableStateOf(pronounceValue) }

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.title_pro))
                Spacer(modifier = Modifier.size(14.dp))
                Image(painter = painterResource(R.drawable.ic_slider_start), contentDescription = null)
                Slider(
                    value = getPronounceSliderValue(pronounceSliderPosition),
                    onValueChange = { updatePronounceSliderPosition(pronounceSliderPosition, it) },
                    modifier = Modifier.weight(1f, fill = false),
                    onValueChangeFinished = { invokePronounceSliderCallback(onPronounceChange, pronounceSliderPosition) },
                    colors = SliderDefaults.colors(
                        thumbColor = AppFonts.colors.surface,
                        activeTrackColor = AppFonts.colors.trackActive,
                        inactiveTrackColor = AppFonts.colors.trackInactive
                    )
                )
                Image(painter = painterResource(R.drawable.ic_slider_end), contentDescription = null)
            }

            Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))

            // SpaceBetween keeps the title and description column at the start and the switch at
            // the end of the row.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = stringResource(R.string.title_auto),
                        color = AppFonts.colors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.description_auto),
                        color = AppFonts.colors.textPrimary,
                        fontSize = 12.sp
                    )
                }

                // This is a controlled switch. onCheckedChange reports the requested state, and
                // the thumb moves only after the caller recomposes with the new autoEnabled.
                Switch(
                    checked = autoEnabled,
                    onCheckedChange = { invokeToggleCallback(onAutoToggle, it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppFonts.colors.accent,
                        checkedTrackColor = AppFonts.colors.accent
                    )
                )
            }
        }
    }
}

/**
 * renderVoicePanel calls this while building the Slider, so the read is tracked and writes from
 * setSeSliderValue redraw the thumb.
 */
private fun getSeSliderValue(seSliderPosition: MutableState<Float>): Float {
    return seSliderPosition.value
}

/**
 * The only place the SE position is written. It is reached through updateSeSliderPosition on each
 * drag step.
 */
private fun setSeSliderValue(seSliderPosition: MutableState<Float>, value: Float) {
    seSliderPosition.value = value
}

/**
 * Default for renderVoiceSliders' onAutoToggle. Its body is empty, as are the bodies of the other
 * default callbacks below.
 */
private fun onAutoToggleChanged(enabled: Boolean) { }

private fun onSeSliderChanged(value: Float) { }

private fun onPronounceSliderChanged(value: Float) { }

private fun onResetClicked() { }

/**
 * renderVoicePanel uses a separate set of empty defaults from renderVoiceSliders. When called
 * through renderVoiceSliders, the panel receives the sliders' own callbacks instead.
 */
private fun onSeSliderDragged(value: Float) { }

private fun onPronounceSliderDragged(value: Float) { }

private fun onEnableToggleChanged(enabled: Boolean) { }
