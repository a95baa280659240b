/*
 * Keeps three fixed composable lambdas that each take a Modifier: one shows the slider row with
 * its defaults, one seeds it from the activity-scoped view model's speed state, and one draws
 * nothing.
 */
package toeic.part1.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

object ToeicPart1ComposableSingletons {
    val bodyContent: @Composable (Modifier) -> Unit = { modifier ->
        showTextSliderRow(
            modifier = modifier,
        )
    }
    /**
     * The cast throws a ClassCastException if the composition's context is not an
     * AppCompatActivity.
     */
    val viewModelContent: @Composable (Modifier) -> Unit = { modifier ->
        val activity = LocalContext.current as AppCompatActivity
        // Scoped to the activity so the state is shared across the screen
        val viewModel: ToeicPart1ViewModel = hiltViewModel(viewModelStoreOwner = activity)
        showTextSliderRow(
            startState = viewModel.speedState,
            modifier = modifier
        )
    }
    val emptyContent: @Composable (Modifier) -> Unit = { }
}
