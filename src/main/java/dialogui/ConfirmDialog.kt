package dialogui

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.mikan.mikanandroid.R

/**
 * The card learning screen's manner-mode notice (BrimeTecScreen shows it while its state's
 * showMannerDialog is set), written from BrimeTecScreen's call.
 */
@Composable
fun ConfirmDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(stringResource(R.string.test_manner_message)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.test_manner_confirm)) } },
    )
}
