package eventui

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import event.Event
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecPhase

/**
 * The card learning screen's offline dialog, written from BrimeTecScreen's call: shown while the
 * phase of [event] is one whose saving or sending failed ([BrimeTecPhase.isRetryNeeded]); confirm
 * retries it.
 */
@Composable
fun EventDialog(event: Event<BrimeTecPhase>, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    if (!event.value.isRetryNeeded()) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("通信エラー") },
        text = { Text("学習データを保存できませんでした。通信環境をご確認のうえ、もう一度お試しください。") },
        confirmButton = { TextButton(onClick = onConfirm) { Text("再試行") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("閉じる") } },
    )
}
