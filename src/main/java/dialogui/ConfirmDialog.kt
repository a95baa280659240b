package dialogui

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/** The card learning screen's quit confirmation, written from BrimeTecScreen's call. */
@Composable
fun ConfirmDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text("学習を終了しますか？") },
        confirmButton = { TextButton(onClick = onConfirm) { Text("終了する") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("続ける") } },
    )
}
