/*
 * Renders the media slider from the view model's slider state, using a view model scoped to the
 * activity.
 */
package ui.ixsanex.l4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
internal fun L4ScreenContent(
    modifier: Modifier
) {
    // Scoping to the activity shares this view model with anything else scoped to it, and the host
    // must be an AppCompatActivity or the cast throws.
    val viewModel: L4ViewModel = hiltViewModel(LocalContext.current as AppCompatActivity)
    val sliderUiState = viewModel.sliderUiState
    MediaSlider(sliderUiState, modifier)
}
