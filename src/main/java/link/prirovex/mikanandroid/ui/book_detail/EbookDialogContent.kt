/*
 * Draws the ebook dialog body: a rounded surface with a close button at its top-left, an inner
 * card with a caption and image, a title, and a full-width start button. Both buttons dismiss the
 * passed dialog, and start calls onClickStart first. With the defaults, close does nothing and
 * start only runs the empty callback.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Dialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton as MikanConvexButton
import app.resources.R
import link.prirovex.mikanandroid.compose.theme.cardBackground
import link.prirovex.mikanandroid.compose.theme.dialogBackground
import link.prirovex.mikanandroid.compose.theme.primaryText
import app.resources.R as ResourcesR

/**
 * 電子書籍ダイアログの内容
 */
@Composable
fun EbookDialogContent(
    dialog: Dialog? = null,
    onClickStart: () -> Unit = {},
) {
    // Padding comes before the surface draws its shape and color, so the 16, 12, 16 and 32 dp
    // insets stay outside the rounded area.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        shape = RoundedCornerShape(12.dp),
        color = dialogBackground(),
    ) {
        // Box stacks its children, letting the close button sit at the top-left over the same area
        // as the column.
        Box {
            // Dismissal is null-safe: without a dialog, tapping close has no effect.
            IconButton(
                onClick = {
                    dialog?.dismiss()
                },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 8.dp, top = 8.dp),
                content = FooterComposables.footerIconComposable,
            )
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Padding is set before background, so the 28 dp rounded card is drawn only inside
                // the 42 dp side and 40 dp top insets.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 42.dp, top = 40.dp, end = 42.dp)
                        .background(cardBackground(), RoundedCornerShape(28.dp)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Equal 20 dp spacers above and between the caption and image set the card's
                    // inner top spacing; the card has no spacer below the image.
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(R.string.ebook_dialog_caption),
                        color = primaryText(),
                        fontSize = 14.sp,
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Image(
                        painter = painterResource(ResourcesR.drawable.ebook_dialog_image),
                        contentDescription = null,
                    )
                }
                // Fixed 32 dp gaps separate the card, the title, the start button and the bottom
                // edge.
                Spacer(modifier = Modifier.height(32.dp))

                Text(
                    text = stringResource(R.string.ebook_dialog_title),
                    color = primaryText(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // Start runs onClickStart before dismissing, so the callback fires while the
                // dialog is still showing. With no dialog, only the callback runs.
                Spacer(modifier = Modifier.height(32.dp))

                // 開始ボタン
                MikanConvexButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = stringResource(R.string.ebook_dialog_start_button),
                    onClick = {
                        onClickStart()
                        dialog?.dismiss()
                    },
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
