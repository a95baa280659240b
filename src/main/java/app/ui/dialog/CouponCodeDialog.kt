/*
 * Shows a modal Compose dialog with a bold message that includes the given amount, above a
 * right-aligned row of two text buttons. Cancel and the dialog's own dismiss request both go to
 * onDismissRequest, and OK goes to onOkClick. The dialog stays on screen for as long as it is
 * composed, so the caller has to stop composing it from these callbacks for it to close.
 */
package app.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.compose.theme.accentColor
import link.mikan.mikanandroid.compose.theme.backgroundColor
import link.mikan.mikanandroid.compose.theme.textColor

@Composable
fun CouponCodeDialog(
    amount: Long,
    onOkClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier.background(backgroundColor()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // amount is passed to the string resource as a format argument, so the resource must
            // contain a matching placeholder.
            Text(
                text = stringResource(ResourceIds.coupon_dialog_message, amount),
                modifier = Modifier
                    .padding(
                        start = 24.dp, top = 20.dp, end = 24.dp, bottom = 8.dp
                    ),
                color = textColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Arrangement.End pushes both buttons to the right edge. Cancel appears to the left of
            // OK because it is declared first.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // clickable comes after padding in the modifier chain, so only the text itself
                // responds to taps and the 24/20 dp padding around it does not.
                Text(
                    text = stringResource(ResourceIds.coupon_dialog_cancel),
                    modifier = Modifier
                        .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 20.dp)
                        .clickable(onClick = onDismissRequest),
                    color = accentColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // This uses the same padding and clickable order as Cancel, but calls onOkClick
                // rather than the dismiss callback, so the caller alone decides whether OK also
                // closes the dialog.
                Text(
                    text = stringResource(ResourceIds.coupon_dialog_ok),
                    modifier = Modifier
                        .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 20.dp)
                        .clickable(onClick = onOkClick),
                    color = accentColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
