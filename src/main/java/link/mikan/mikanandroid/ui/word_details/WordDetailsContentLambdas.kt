/*
 * Wraps WordDetailsScreen in a stored Compose lambda, which the activity passes to setContent.
 */
package link.mikan.mikanandroid.ui.word_details

import androidx.compose.runtime.Composable
import link.prirovex.mikanandroid.ui.word_details.WordDetailsScreen

internal object WordDetailsContentLambdas {
    val lambda: @Composable () -> Unit = {
        // Show the WordDetailsScreen
        WordDetailsScreen()
    }
}
