/*
 * Draws a rounded card for a campaign prompt, stacked in one column: a close button, a bold title,
 * a secondary message, a full-width image and a confirm button. The caller owns all behaviour,
 * because the close icon only calls onDismissDialog and the button only calls
 * onClickPositiveButton. showAlternateText switches both the title and the message to their
 * alternate strings together; otherwise the title is formatted from date.
 */
package link.mikan.mikanandroid.ui.book_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.R
import link.mikan.mikanandroid.compose.theme.AppFonts
import java.time.LocalDate

/**
 * Holds no state of its own, so the shown text changes only when the caller passes a new
 * showAlternateText or date. date must be given even when showAlternateText is true, though only
 * the non-alternate title reads it.
 */
@Composable
fun DateConfirmDialog(
    showAlternateText: Boolean = false,
    onClickPositiveButton: () -> Unit,
    onDismissDialog: () -> Unit,
    date: LocalDate
) {
    // The outer padding keeps the card 16dp from each side and leaves more room above (54dp) than
    // below (32dp). The inner Column padding then insets the content again inside the card.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 54.dp, bottom = 32.dp),
        shape = RoundedCornerShape(16.dp),
        color = AppFonts.colors.surface
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp, top = 20.dp, bottom = 24.dp)
        ) {
            // Only the height is set here, to 32dp; the width is left to IconButton's own sizing.
            IconButton(
                onClick = { onDismissDialog() },
                modifier = Modifier.height(32.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = if (showAlternateText) {
                    stringResource(id = R.string.campaign_dialog_title_alternate)
                } else {
                    // The format arguments are the month and the day as plain ints, so 5 March
                    // gives 3 and 5. The year in date is not used.
                    stringResource(id = R.string.campaign_dialog_title_with_date, date.monthValue, date.dayOfMonth)
                },
                color = AppFonts.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = if (showAlternateText) {
                    stringResource(id = R.string.campaign_dialog_message_alternate)
                } else {
                    stringResource(id = R.string.campaign_dialog_message)
                },
                color = AppFonts.colors.textSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // FillWidth scales the drawable to the column's width and lets its height follow the
            // image's aspect ratio, so a taller image pushes the button further down.
            Image(
                painter = painterResource(id = R.drawable.campaign_dialog_image),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )

            Spacer(modifier = Modifier.height(16.dp))

            Button(
                onClick = { onClickPositiveButton() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppFonts.colors.primary,
                    contentColor = AppFonts.colors.onPrimary
                )
            ) {
                // The label comes from the platform's android.R rather than the app's R, so it is
                // the system's own OK text.
                Text(text = stringResource(id = android.R.string.ok))
            }
        }
    }
}
