/*
 * Shows a date picker dialog styled with the app theme, where the caller owns the DatePickerState
 * and reads the chosen date from it, usually inside onConfirm. The three callbacks go straight to
 * the outside-tap or back dismissal, the OK button and the cancel button. Their defaults do
 * nothing, so the dialog never hides itself and the caller must stop composing it to close it.
 */
package link.mikan.mikanandroid.ui.debug

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import link.mikan.mikanandroid.compose.theme.AppTheme

/**
 * DatePickerDialogのwrapper
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugDatePickerDialog(
    datePickerState: DatePickerState,
    onDismissRequest: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onDismissButton: () -> Unit = {}
) {
    // Both the dialog and the picker get the same background so the picker surface blends into the
    // dialog. Selected day and year use an accent container with textOnAccent, while today uses
    // accentText for text and border, so today still stands apart from the selection when the two
    // differ.
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                colors = ButtonDefaults.textButtonColors(contentColor = AppTheme.colors.accentText),
                content = { Text("OK") }
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismissButton,
                colors = ButtonDefaults.textButtonColors(contentColor = AppTheme.colors.accentText),
                content = { Text("cancel") }
            )
        },
        colors = DatePickerDefaults.colors(containerColor = AppTheme.colors.background),
        content = {
            DatePicker(
                state = datePickerState,
                colors = DatePickerDefaults.colors(
                    containerColor = AppTheme.colors.background,
                    titleContentColor = AppTheme.colors.textSecondary,
                    headlineContentColor = AppTheme.colors.textPrimary,
                    weekdayContentColor = AppTheme.colors.textPrimary,
                    selectedDayContentColor = AppTheme.colors.textOnAccent,
                    yearContentColor = AppTheme.colors.textPrimary,
                    selectedYearContentColor = AppTheme.colors.textOnAccent,
                    selectedYearContainerColor = AppTheme.colors.accent,
                    currentYearContentColor = AppTheme.colors.accent,
                    dayContentColor = AppTheme.colors.textPrimary,
                    selectedDayContainerColor = AppTheme.colors.accent,
                    todayContentColor = AppTheme.colors.accentText,
                    todayDateBorderColor = AppTheme.colors.accentText
                )
            )
        }
    )
}
