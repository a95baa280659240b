package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.R

/** Full-screen error: the message, a retry button and, when asked for, a link to support. */
@Composable
fun drawItem(message: String, onRetry: () -> Unit, withSupport: Boolean = false, onSupport: () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = message)
        Button(onClick = onRetry, modifier = Modifier.padding(top = 24.dp)) {
            Text(text = stringResource(R.string.error_retry))
        }
        if (withSupport) {
            Text(
                text = stringResource(R.string.error_support),
                modifier = Modifier.clickable(onClick = onSupport).padding(16.dp),
            )
        }
    }
}
