/*
 * Provides fixed composable lambdas that each take a Modifier: one draws the playback panel fed by
 * the view model's progress state, one draws nothing, and one draws the panel with its default
 * arguments.
 */
package app.toeic.part2

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * The first lambda needs the composition's context to be an AppCompatActivity, or the cast throws;
 * scoping to the activity gives every caller the same view model instance.
 */
object Part2ComposableSingletons {

    // Playback panel bound to the activity-scoped view model
    val activityViewModelContent: @Composable (Modifier) -> Unit = { modifier ->
        val context = LocalContext.current as AppCompatActivity
        val viewModel: ToeicPart2ViewModel =
            hiltViewModel(viewModelStoreOwner = context)
        ShowPlaybackPanel(
            progressState = viewModel.progressState,
            modifier = modifier
        )
    }

    /**
     * Ignores the modifier it receives.
     */
    val emptyContent: @Composable (Modifier) -> Unit = {}

    /**
     * Passes only the modifier, so the panel uses its own default progress state.
     */
    val defaultContent: @Composable (Modifier) -> Unit = {
        ShowPlaybackPanel(
            modifier = it
        )
    }
}
