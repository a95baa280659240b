/*
 * Shows a dropdown menu with one item per SortOrder, in the enum's declaration order, and
 * highlights the item equal to selected with the theme primary colour. Clicking an item only calls
 * onSelect with that order. The menu does not close itself or change the selection, so the caller
 * must update expanded and selected. A dismiss request from outside the menu goes to onDismiss.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun SortDropdownMenu(
    expanded: Boolean = false,
    selected: SortOrder = SortOrder.STUDIED_ASC,
    onDismiss: () -> Unit = {},
    onSelect: (SortOrder) -> Unit = {}
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = Modifier
            .width(320.dp)
            .background(AppTheme.colors.surface)
    ) {
        SortOrder.entries.forEach { s ->
            DropdownMenuItem(
                onClick = { onSelect(s) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (s == selected) {
                            AppTheme.colors.primary
                        } else {
                            AppTheme.colors.surface
                        }
                    )
                    .padding(
                        start = 20.dp,
                        end = 48.dp,
                    )
            ) {
                Text(
                    text = stringResource(s.strRes),
                    color = AppTheme.colors.onSurface,
                    fontSize = 16.sp
                )
            }
        }
    }
}
