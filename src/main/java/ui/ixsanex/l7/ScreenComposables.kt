/*
 * Three composable lambdas, each rendering AudioSeekRow with the given Modifier; only
 * ActivityHostContent passes live slider state, taken from a PlaybackViewModel obtained through
 * Hilt.
 */
package ui.ixsanex.l7

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

object ScreenComposables {
    /**
     * The cast needs LocalContext to be an AppCompatActivity and throws ClassCastException
     * otherwise.
     */
    val ActivityHostContent: @Composable (Modifier) -> Unit = { modifier ->
        val activity = LocalContext.current as AppCompatActivity
        // Scoped to the hosting activity so the view model is shared across screens
        val sharedViewModel: PlaybackViewModel = hiltViewModel(activity)
        AudioSeekRow(sharedViewModel.mediaSliderUiState, modifier)
    }

    /**
     * Leaves out the slider state, so AudioSeekRow uses its default.
     */
    val PreviewBlock: @Composable (Modifier) -> Unit = {
        AudioSeekRow(modifier = it)
    }

    val ContentBlock: @Composable (Modifier) -> Unit = {
        AudioSeekRow(modifier = it)
    }
}
