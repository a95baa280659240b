/*
 * Draws the playback position as a linear progress bar, filled by the audioPosition of the
 * supplied state and colored from the app theme.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import link.prirovex.mikanandroid.compose.theme.AppFonts

// Full-width progress bar showing the current audio position.
@Composable
fun MediaSlider(modifier: Modifier = Modifier, mediaSliderUiState: State<MediaSliderUiState>) {
    // Reading the State value here ties the bar to that state, so each new MediaSliderUiState
    // redraws it.
    val current = mediaSliderUiState.value
    // The bar treats audioPosition as a fraction of its width, where 0 is empty and 1 is full.
    LinearProgressIndicator(progress = current.audioPosition
    , modifier = modifier.fillMaxWidth()
    , color = AppFonts.localTheme.progressColor)

}
