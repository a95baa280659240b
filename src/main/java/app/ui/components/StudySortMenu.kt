/*
 * Builds a full-width header row with a bold title and an item count in parentheses. When sorting
 * is allowed, it adds a clickable label for the current sort order. Tapping the label sets a local
 * flag that opens SortDropdownMenu. Closing the menu or picking an order clears that flag. The
 * chosen order only goes up through onSelect, so the caller must pass the new sortOrder back in
 * for the label to change.
 */
package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun SortMenu(count: Int = 100, hideSort: Boolean = false, sortOrder: SortOrder = SortOrder.STUDIED_ASC, onSelect: (SortOrder) -> Unit = {}) {
    // Whether the dropdown is open is kept only inside this composable, and remember keeps it
    // across recompositions.
    var menuShown by remember { mutableStateOf(false) }
    Row(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weight lets the title and count take all the width the sort control leaves over,
        // which pushes the sort control to the right edge.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.server_select_hint), color = AppTheme.localTheme.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.size(8.dp))
            // With the default count the text reads "(100)".
            Text(text = "($count)", color = AppTheme.localTheme.textSecondary, fontSize = 14.sp)
        }

        // When hideSort is true, both the trigger and the dropdown are left out, so the menu
        // cannot open.
        if (!hideSort) {
            // The MutableInteractionSource is remembered so press and ripple state survive
            // recomposition.
            Row(modifier = Modifier
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
                    .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = {
                                menuShown = true
                            }
                    ),
                    verticalAlignment = Alignment.CenterVertically) {
                Icon(painter = painterResource(R.drawable.sort), contentDescription = null, modifier = Modifier.size(20.dp), tint = AppTheme.localTheme.textSecondary)
                Spacer(modifier = Modifier.size(4.dp))
                Text(text = stringResource(sortOrder.strRes), color = AppTheme.localTheme.textSecondary, fontSize = 14.sp)
            }

            // Selecting an order first reports it to the caller and then closes the menu. A
            // dismiss without a choice only closes it.
            SortDropdownMenu(expanded = menuShown, selected = sortOrder, onDismiss = { menuShown = false }, onSelect = {
                onSelect(it)
                menuShown = false
            })
        }
    }
}
