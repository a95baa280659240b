/*
 * Shows a Material alert dialog whose title and three stacked text buttons come from string
 * resources. Each button only forwards its tap to the matching callback, so the caller decides
 * what the choice stores and when the dialog closes.
 */
package explanationsetting

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.ResourceIds

/**
 * Asks once when to show the explanation after an answer: always, only after a mistake, or never.
 * Dismissing chooses nothing.
 */
@Composable
fun ExplanationDisplayDialog(
    onDismiss: () -> Unit,
    onClickAll: () -> Unit,
    onClickOnlyMistake: () -> Unit,
    onClickNotShow: () -> Unit,
) {
    // A tap outside the dialog or the back key goes to onDismiss, not to any of the three choice
    // callbacks.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(ResourceIds.auto_show_description)) },
        buttons = {
            Column {
                TextButton(onClick = onClickAll) { Text(stringResource(ResourceIds.auto_show_description_all)) }
                TextButton(onClick = onClickOnlyMistake) { Text(stringResource(ResourceIds.auto_show_description_only_mistake)) }
                TextButton(onClick = onClickNotShow) { Text(stringResource(ResourceIds.auto_show_description_not_show)) }
            }
        },
    )
}
