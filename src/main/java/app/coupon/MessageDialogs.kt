/*
 * Shows a material AlertDialog whose body is the caller's message and whose title and button
 * labels come from ButtonComposables. The buttons sit in a full-width row pushed to the right,
 * dismiss before positive, and each is wired directly to its callback. onDismissRequest fires when
 * the user taps outside the dialog or presses back. No state is kept, so the caller must stop
 * composing MessageDialog to close it.
 */
package app.coupon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * message defaults to an empty string, and ButtonComposables.previewContent relies on that
 * default; the text slot then renders an empty Text.
 */
@Composable
fun MessageDialog(
    message: String = "",
    positiveButtonClick: () -> Unit,
    dismissButtonClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // The theme's surface color is read during composition and applied through backgroundColor.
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
                // With contentPadding set to zero, the modifier's padding of 20dp on the sides and
                // 4dp on the top and bottom is the button's only inset.
                TextButton(
                    onClick = dismissButtonClick,
                    contentPadding = PaddingValues(0.dp),
                    modifier = androidx.compose.ui.Modifier.padding(
                        start = 20.dp,
                        top = 4.dp,
                        end = 20.dp,
                        bottom = 4.dp,
                    ),
                    content = ButtonComposables.dismissButtonContent
                )
                // With Arrangement.End, this second button lands at the far right, kept 16dp from
                // the edge by the row's end padding.
                TextButton(
                    onClick = positiveButtonClick,
                    contentPadding = PaddingValues(0.dp),
                    modifier = androidx.compose.ui.Modifier.padding(
                        start = 20.dp,
                        top = 4.dp,
                        end = 20.dp,
                        bottom = 4.dp
                    ),
                    content = ButtonComposables.confirmButtonContent
                )
            }
        },
        title = ButtonComposables.titleContent,
        text = {
            val textColor = AppFonts.localTheme.onSurfaceVariant
            Text(
                text = message,
                color = textColor,
                fontSize = 14.sp
            )
        },
        backgroundColor = containerColor
    )
}
