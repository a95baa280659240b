/*
 * Renders a Material alert dialog with a bold title, an optional message, an OK button and an
 * optional cancel button, styled from the app's local theme. Each button only invokes the caller's
 * callback. The dialog stays on screen while this composable is composed, so the caller hides it
 * by no longer calling it. A back press or outside tap only reaches onDismissRequest when one is
 * given; otherwise it does nothing.
 */
package link.prirovex.mikanandroid.ui.login.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * The default color arguments read AppFonts.getLocalTheme() at call time, so they follow the
 * surrounding theme. okButtonClick comes after defaulted parameters, so callers usually pass it by
 * name or as a trailing lambda.
 */
@Composable
fun showOkDialog(
    title: String,
    message: String? = null,
    okButtonText: String,
    cancelButtonText: String? = null,
    okButtonColor: Color = AppFonts.getLocalTheme().buttonText,
    cancelButtonColor: Color = AppFonts.getLocalTheme().buttonText,
    shape: Shape = MaterialTheme.shapes.medium,
    dismissEmphasized: Boolean = false,
    okButtonClick: () -> Unit,
    cancelButtonClick: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null
) {
    // Both buttons use the same padding: 8dp on start, top and end, and 16dp at the bottom.
    AlertDialog(
        onDismissRequest = { onDismissRequest?.invoke() },
        confirmButton = {
            TextButton(
                onClick = okButtonClick,
                modifier = Modifier.padding(8.dp, 8.dp, 8.dp, 16.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = okButtonColor
                )
            ) {
                Text(
                    text = okButtonText,
                    color = okButtonColor,
                    fontSize = 14.sp,
                    // The OK label's weight changes when a cancel button is shown
                    fontWeight = if (cancelButtonText.isNullOrEmpty() || dismissEmphasized) {
                        // For example, cancelButtonText null or "" gives Bold, and so does
                        // "Cancel" with dismissEmphasized true.
                        FontWeight.Bold
                    } else {
                        // For example, "Cancel" with dismissEmphasized false gives Normal, so the
                        // bold cancel label stands out.
                        FontWeight.Normal
                    }
                )
            }
        },
        dismissButton = {
            if (cancelButtonText != null && cancelButtonClick != null) {
                // The cancel button appears only when both its text and its callback are non-null;
                // otherwise the slot stays empty.
                TextButton(
                    onClick = cancelButtonClick,
                    modifier = Modifier.padding(8.dp, 8.dp, 8.dp, 16.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = cancelButtonColor
                    )
                ) {
                    Text(
                        text = cancelButtonText,
                        color = cancelButtonColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        title = {
            Text(
                text = title,
                color = AppFonts.getLocalTheme().titleText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            if (message != null) {
                // A null message leaves the body empty, but an empty string still renders an empty
                // Text.
                Text(
                    text = message,
                    color = AppFonts.getLocalTheme().bodyText,
                    fontSize = 14.sp
                )
            }
        },
        shape = shape,
        backgroundColor = AppFonts.getLocalTheme().dialogBackground
    )
}
