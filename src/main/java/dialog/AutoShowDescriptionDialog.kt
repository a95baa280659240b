package dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R

/**
 * Asks, after the first answer, when the explanation is to open by itself: always, only after a
 * mistake, or never. Dismissing chooses nothing.
 */
@Composable
fun AutoShowDescriptionDialog(
    onDismiss: () -> Unit,
    onSelectAll: () -> Unit,
    onSelectOnlyMistake: () -> Unit,
    onSelectNotShow: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.auto_show_description)) },
        buttons = {
            Column {
                TextButton(onClick = onSelectAll) { Text(stringResource(R.string.auto_show_description_all)) }
                TextButton(onClick = onSelectOnlyMistake) { Text(stringResource(R.string.auto_show_description_only_mistake)) }
                TextButton(onClick = onSelectNotShow) { Text(stringResource(R.string.auto_show_description_not_show)) }
            }
        },
    )
}
