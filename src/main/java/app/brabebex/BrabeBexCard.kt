/*
 * Renders a titled card with up to two optional action rows. The coupon row passes its tap
 * straight to onOpen, while the BrabeBex row either shows a short toast or opens a
 * CouponCodeDialog, depending on price. Whether the dialog is open is held in remembered state
 * inside this composable. Tapping the BrabeBex action sets it, the dialog's dismiss callback
 * clears it, and its OK callback calls onConfirm first and then clears it.
 */
package app.brabebex

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.dialog.CouponCodeDialog
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun BrabeBexCard(modifier: Modifier = Modifier, showCoupon: Boolean = false, showBrabeBex: Boolean = false, price: Long = 0, onOpen: () -> Unit = {}, onConfirm: () -> Unit = {}) {
    val context = LocalContext.current
    // remember keeps the flag across recompositions; without it each recomposition would reset it
    // to false and the dialog would close right after opening.
    val isShowBrabeBexDialog = remember {
        mutableStateOf(false)
    }
    if (isShowBrabeBexDialog.value) {
        // The dialog is drawn only while the flag is true and price is nonzero, and the amount it
        // receives is the current price.
        if (price != 0L) CouponCodeDialog(amount = price, onOkClick = {
            onConfirm.invoke()
            isShowBrabeBexDialog.value = false
        }, onDismissRequest = { isShowBrabeBexDialog.value = false })
    }
    // The title and the following spacer are emitted into the caller's layout, above the rounded
    // card rather than inside it.
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(id = ResourceIds.cardTitle),
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        color = AppFonts.localTheme.headerText,
    )

    Spacer(modifier = Modifier.height(8.dp))

    // The background shape gives the card its rounded corners, and it paints only as tall as the
    // rows inside it; with both show flags false the column has no content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.cardBackground, RoundedCornerShape(8.dp))
    ) {
        if (showCoupon) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp),
                    text = stringResource(id = ResourceIds.couponRowLabel),
                    color = AppFonts.localTheme.labelText,
                    fontSize = 14.sp,
                )

                // clickable is applied before padding, so the end padding is part of the tap area;
                // only this text reacts to taps, not the whole row.
                Text(
                    modifier = Modifier
                        .clickable { onOpen.invoke() }
                        .padding(end = 16.dp),
                    text = stringResource(id = ResourceIds.rowAction),
                    color = AppFonts.localTheme.actionText,
                    fontSize = 14.sp,
                )
            }
        }

        if (showBrabeBex) {
            // The divider appears only when both rows are shown, separating the coupon row from
            // the BrabeBex row.
            if (showCoupon) Divider(modifier = Modifier.padding(start = 16.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp),
                    text = stringResource(id = ResourceIds.brabeBexRowLabel),
                    color = AppFonts.localTheme.labelText,
                    fontSize = 14.sp,
                )

                Text(
                    modifier = Modifier
                        .clickable {
                            // A price of zero means no dialog: with price 0 a tap shows the
                            // unavailable toast, while with price 500 it opens the dialog with
                            // amount 500.
                            if (price == 0L) {
                                Toast.makeText(
                                    context,
                                    context.getString(ResourceIds.brabeBexUnavailable),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // Setting the flag triggers recomposition, and the block at the
                                // top of the function then draws the dialog.
                                isShowBrabeBexDialog.value = true
                            }
                        }
                        .padding(end = 16.dp),
                    text = stringResource(id = ResourceIds.rowAction),
                    color = AppFonts.localTheme.actionText,
                    fontSize = 14.sp,
                )
            }
        }
    }
}
