package ui.ixsanex.l1

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import ui.ixsanex.l4.MediaSlider

/**
 * 解答部分: the audio's playback time over the shared media slider (empty when no time is given).
 * Held by no file; written from L1ComposableContent's and L1ComposableScreen's calls.
 */
@Composable
fun AnswerSectionPublic(playbackTime: ToeicMediaSliderUiState = ToeicMediaSliderUiState(), modifier: Modifier = Modifier) {
    MediaSlider(playbackTime, modifier)
}
