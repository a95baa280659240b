/*
 * Shows a material AlertDialog with a right-aligned row of two text buttons, the dismiss button
 * first and the positive button second. It takes the title, body and both button contents from
 * LoginComposables. The dialog keeps no state, so it closes only when the caller's callbacks
 * change whatever state decides whether ConfirmDialog is composed. The layout and padding match
 * MessageDialog, and only the source of the content lambdas differs.
 */
package app.coupon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ConfirmDialog(
    positiveButtonClick: () -> Unit,
    dismissButtonClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Read from the theme during composition and passed as backgroundColor, so the dialog surface
    // follows the theme's surface color.
    val containerColor = AppFonts.localTheme.surface
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Row (
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 16.dp
                    )
            ) {
                // contentPadding is zeroed, so the modifier padding of 20dp on the sides and 4dp
                // on the top and bottom alone sets the space around the label.
                TextButton(
                    onClick = dismissButtonClick,
                    contentPadding = PaddingValues(0.dp),
                    modifier = androidx.compose.ui.Modifier.padding(
                        start = 20.dp,
                        top = 4.dp,
                        end = 20.dp,
                        bottom = 4.dp,
                    ),
                    content = LoginComposables.textButtonLambda
                )
                // Because the row uses Arrangement.End, this button comes after the dismiss button
                // and sits at the right edge, 16dp in from the row's end padding.
                TextButton(
                    onClick = positiveButtonClick,
                    contentPadding = PaddingValues(0.dp),
                    modifier = androidx.compose.ui.Modifier.padding(
                        start = 20.dp,
                        top = 4.dp,
                        end = 20.dp,
                        bottom = 4.dp
                    ),
                    content = LoginComposables.altTextButtonLambda
                )
            }
        },
        title = LoginComposables.titleLambda,
        text = LoginComposables.bodyLambda,
        backgroundColor = containerColor
    )
}
