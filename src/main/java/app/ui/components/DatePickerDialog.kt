/*
 * Shows a Material 3 date picker inside a dialog only while show is true, styled with
 * AppFonts.colors. The selection lives in the DatePickerState, so the caller passes its own state
 * and reads the chosen millis inside onConfirm, which takes no arguments. Neither callback changes
 * show, so the caller must set it to false to close the dialog.
 */
package app.ui.components

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.time.Instant
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Date selection dialog component using Material 3 DatePicker
 * 
 * Features:
 * - Wraps DatePicker in a Material 3 DatePickerDialog
 * - Optional show state for simple dialog management
 * - Confirm/Cancel buttons with customizable actions
 * - Consistent styling with app theme
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerDialog(
    modifier: Modifier = Modifier,
    show: Boolean = false,
    state: DatePickerState = rememberDatePickerState(initialSelectedDateMillis = Instant.now().toEpochMilli()),
    onConfirm: () -> Unit = {},
    onDismissRequest: () -> Unit = {}
) {
    // When show is false nothing is composed. The default state is still remembered above, so its
    // first-composition Instant.now() value and any later selection survive hiding and reopening
    // the dialog.
    if (show) {
        // This call resolves to the imported Material 3 DatePickerDialog, which has confirmButton
        // and content slots that this function lacks. The dismiss button, a tap outside the dialog
        // and a back press all go to onDismissRequest.
        DatePickerDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                TextButton(
                    onClick = onConfirm,
                    colors = ButtonDefaults.textButtonColors(contentColor = AppFonts.colors.accent)
                ) {
                    Text(text = "")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = onDismissRequest,
                    colors = ButtonDefaults.textButtonColors(contentColor = AppFonts.colors.accent)
                ) {
                    Text(text = "")
                }
            },
            modifier = modifier,
            colors = DatePickerDefaults.colors(containerColor = AppFonts.colors.background)
        ) {
            // The dialog container and the picker both use the background color, so they blend.
            // Today's date is marked with the accent color, and the selected day and year use
            // primary and onPrimary.
            DatePicker(
                state = state,
                colors = DatePickerDefaults.colors(
                    containerColor = AppFonts.colors.background,
                    titleContentColor = AppFonts.colors.titleText,
                    headlineContentColor = AppFonts.colors.bodyText,
                    weekdayContentColor = AppFonts.colors.bodyText,
                    yearContentColor = AppFonts.colors.bodyText,
                    currentYearContentColor = AppFonts.colors.primary,
                    selectedYearContentColor = AppFonts.colors.onPrimary,
                    selectedYearContainerColor = AppFonts.colors.primary,
                    dayContentColor = AppFonts.colors.bodyText,
                    selectedDayContentColor = AppFonts.colors.onPrimary,
                    selectedDayContainerColor = AppFonts.colors.primary,
                    todayContentColor = AppFonts.colors.accent,
                    todayDateBorderColor = AppFonts.colors.accent
                )
            )
        }
    }
}
