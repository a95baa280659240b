package link.prirovex.mikanandroid.ui.debug

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable function for a dialog with time picker.
 *
 * @param timePickerState The state of the time picker.
 * @param onDismissRequest Called when these dialogs are requested to be closed.
 * @param onConfirm Called when the OK button is clicked.
 * @param onCancel Called when the Cancel button is clicked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("FunctionNaming")
@Composable
fun TimePickerDialog(
    timePickerState: TimePickerState,
    onDismissRequest: () -> Unit = { },
    onConfirm: () -> Unit = { },
    onCancel: () -> Unit = { },
) {
    // Dismissing by tapping outside or pressing back calls onDismissRequest, not onCancel, so
    // callers wanting identical handling must pass the same action to both.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(text = "Cancel")
            }
        },
        title = {
            Text(text = "Select time")
        },
        text = {
            TimePicker(
                state = timePickerState,
                modifier = Modifier.padding(16.dp)
            )
        }
    )
}
