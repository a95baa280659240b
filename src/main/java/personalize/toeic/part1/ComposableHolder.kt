/*
 * Supplies three composable lambdas that each take a Modifier: a live explanation card, a preview
 * card without speed state, and an empty slot that draws nothing.
 */
package personalize.toeic.part1

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

object ComposableHolder {
    /**
     * Scopes the view model to the hosting activity so it is shared there; the cast throws unless
     * the current context is an AppCompatActivity.
     */
    val screenContent: (@Composable (Modifier) -> Unit) = { composeModifier: Modifier ->
        val viewModel: PersonalizeToeicPart1ViewModel = hiltViewModel(LocalContext.current as AppCompatActivity)
        showExplanationCard(speedState = viewModel.getSpeedState(), modifier = composeModifier)
    }

    val emptyContent: (@Composable (Modifier) -> Unit) = {
    }

    val previewContent: (@Composable (Modifier) -> Unit) = { composeModifier: Modifier ->
        showExplanationCard(modifier = composeModifier)
    }
}
