package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.compose.theme.dialogConfirmColor
import link.prirovex.mikanandroid.compose.theme.dialogDismissColor
import link.prirovex.mikanandroid.compose.theme.dialogMessageColor
import link.prirovex.mikanandroid.compose.theme.dialogTitleColor
import res.StringIds

// Alert dialog with a title, an optional message and confirm / dismiss text buttons.
@Composable
fun TitledItem(
    title: String,
    subtitle: String = "",
    first: String = stringResource(StringIds.confirmLabel),
    second: String = stringResource(StringIds.dismissLabel),
    onTitleClick: () -> Unit = {},
    onSubtitleClick: () -> Unit = {},
    onThirdIconClick: () -> Unit = {},
) {
    // Dismissing by tapping outside or pressing back calls onTitleClick, so it shares a handler
    // with nothing else; pass the same callback as onThirdIconClick to make outside taps act as
    // dismiss.
    AlertDialog(
        onDismissRequest = onTitleClick,
        confirmButton = {
            Column {
                // Confirm text uses onSubtitleClick as its click handler, despite the name; the
                // ripple and padding make the whole padded area the touch target.
                Text(
                    text = first,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = rememberRipple(),
                            onClick = onSubtitleClick,
                        )
                        .padding(
                            horizontal = 20.dp,
                            vertical = 10.dp,
                        ),
                    color = dialogConfirmColor(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                )
                // Bottom spacer keeps the buttons off the dialog's lower edge; dismiss mirrors it
                // so both buttons align.
                Spacer(Modifier.height(8.dp))
            }
        },
        dismissButton = {
            Column {
                // Dismiss text calls onThirdIconClick when tapped.
                Text(
                    text = second,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = rememberRipple(),
                            onClick = onThirdIconClick,
                        )
                        .padding(
                            horizontal = 20.dp,
                            vertical = 10.dp,
                        ),
                    color = dialogDismissColor(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(8.dp))
            }
        },
        title = {
            Text(
                text = title,
                color = dialogTitleColor(),
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
            )
        },
        text = {
            if (subtitle.isNotEmpty()) {
                // Message is drawn only for a non-empty subtitle, so the default leaves the dialog
                // with a title and buttons alone.
                Text(
                    text = subtitle,
                    color = dialogMessageColor(),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp,
                )
            }
        },
    )
}
