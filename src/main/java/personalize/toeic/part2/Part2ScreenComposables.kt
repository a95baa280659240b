/*
 * Three Modifier-taking composable slots: an empty preview, a host wired to the view model, and a
 * fallback that passes only the modifier to ExplanationSectionEntry.
 */
package personalize.toeic.part2

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

private object Part2ScreenComposables {

    val previewContent: @Composable (Modifier) -> Unit = { }
    /**
     * The current context must be an AppCompatActivity or the cast throws; scoping the view model
     * to it shares one instance across the activity.
     */
    val hostContent: @Composable (Modifier) -> Unit = { m ->
        val context = LocalContext.current as AppCompatActivity
        val vm = hiltViewModel<PersonalizeToeicPart2ViewModel>(
            viewModelStoreOwner = context
        )
        ExplanationSectionEntry(vm.speedState, m)
    }
    val fallbackContent: @Composable (Modifier) -> Unit = { m ->
        ExplanationSectionEntry(modifier = m)
    }
}
