/*
 * Shows a one-entry dropdown menu anchored to the top-right corner of the space it is given. The
 * caller controls visibility through expanded. Tapping the entry runs the caller's action and then
 * onDismiss, so the caller only has to clear its expanded state in onDismiss.
 */
package app.reading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AppDropdownMenu
import link.prirovex.mikanandroid.compose.theme.AppTheme
import resources.StringResources

/**
 * 靠右上角对齐的操作下拉菜单。
 */
@Composable
fun ActionDropdownMenu(
    expanded: Boolean = false,
    onDismiss: () -> Unit = {},
    onAction: () -> Unit = {},
) {
    // Each label is paired with its callback. Adding a pair here is enough to get another row that
    // also closes the menu on tap.
    val menuItems = listOf(
        stringResource(StringResources.menuActionLabel) to onAction,
    )

    // The Box fills the parent and then wraps its content at TopEnd, which moves the menu's anchor
    // to the top-right corner. Without fillMaxSize there would be no extra space for that
    // alignment to use.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.TopEnd)
    ) {
        AppDropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier
                .background(Color.White),
            offset = DpOffset(32.dp, 64.dp),
        ) {
            // The item's action runs before onDismiss, so the menu still closes after every tap,
            // even when the action does nothing.
            menuItems.forEach { (title, action) ->
                DropdownMenuItem(
                    onClick = {
                        action()
                        onDismiss()
                    },
                    modifier = Modifier
                        .width(100.dp),
                    contentPadding = PaddingValues(12.dp),
                ) {
                    Text(
                        text = title,
                        color = AppTheme.colors.text,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}
