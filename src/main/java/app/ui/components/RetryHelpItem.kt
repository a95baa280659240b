/*
 * Lays out an error block as a centred column of title, message, an optional retry button and a
 * help link, each button handing its tap to the caller's callback.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.R

/** An error with its title and message, a retry button (when [isVisibleRetry]) and a link to the help pages. */
@Composable
fun TitledItem(
    title: String,
    message: String,
    buttonText: String,
    isVisibleRetry: Boolean,
    onClickRetry: () -> Unit,
    onClickHelp: () -> Unit,
) {
    // The 16dp spaced arrangement puts gaps only between children, so hiding the retry button
    // removes its gap too.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(title, fontWeight = FontWeight.Bold)
        Text(message)
        if (isVisibleRetry) Button(onClick = onClickRetry) { Text(buttonText) }
        // The help link is always shown, whatever the retry flag, and its label comes from
        // resources rather than a parameter.
        TextButton(onClick = onClickHelp) { Text(stringResource(R.string.retry_help_link)) }
    }
}
