package ui.ixsanex.l3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import ui.ixsanex.l4.MediaSlider

/**
 * The audio's playback time over the shared media slider; a missing speed state shows an empty one.
 * Held by no file; written from ComposableSingletons' calls.
 */
@Composable
internal fun showTextCard(speedState: ToeicMediaSliderUiState?, modifier: Modifier) {
    MediaSlider(speedState ?: ToeicMediaSliderUiState(), modifier)
}
