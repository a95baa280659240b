/*
 * Fills its whole space and centres the message above the retry button; pressing the button calls
 * onRetry and nothing else, so reloading and any change of state are up to the caller.
 */
package app.mywords.chapterlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R

/** Written from its callers (the my words book's screens): a failed load's message and a retry button. */
@Composable
fun RetryButtonContent(message: String, onRetry: () -> Unit) {
    // spacedBy with CenterVertically both puts 16dp between the two children and centres the pair
    // as one group in the height.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        Text(text = message)
        Button(onClick = onRetry) { Text(text = stringResource(R.string.my_words_retry)) }
    }
}
