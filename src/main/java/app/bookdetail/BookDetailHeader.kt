/*
 * Shows a horizontally centred loading indicator with a text button under it that leads back to
 * the list. The caller supplies the button's action, and fixed gaps space the parts apart.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.LoadingIndicator
import app.ui.button.TextButton
import link.prirovex.mikanandroid.ResourceIds

@Composable
fun render(
    onClick: () -> Unit = {},
) {
    Box {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            LoadingIndicator()
            Spacer(modifier = Modifier.height(32.dp))
            // The default onClick does nothing, so the button has no effect unless the caller
            // passes a handler.
            TextButton(
                text = stringResource(ResourceIds.backToList),
                onClick = onClick,
            )
            // The vertical gaps add up to 8 + 32 + 40 = 80dp, on top of the heights of the
            // indicator and the button.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
