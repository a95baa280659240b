/*
 * Draws the confirmation card as a stateless composable: a rounded surface holding a centered
 * column with a top icon button, a bold title, a message that embeds the given file size, an image
 * and a full-width rounded button. Both actions come from the caller. The icon button is wired to
 * onClickCancelButton and the bottom button to onClickPositiveButton. Colors come from theme
 * functions and text from string resources, so the card follows the current theme and locale.
 */
package link.prirovex.mikanandroid.ui.book_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.bodyTextColor
import link.prirovex.mikanandroid.compose.theme.cardContainerColor
import link.prirovex.mikanandroid.compose.theme.dialogBackground
import link.prirovex.mikanandroid.compose.theme.titleTextColor
import resources.ColorResources

/**
 * fileByteSize is shown exactly as passed, so it must already be formatted for display; it is only
 * substituted into the message.
 */
@Composable
fun FileSizeConfirmDialog(fileByteSize: String, onClickPositiveButton: () -> Unit, onClickCancelButton: () -> Unit) =
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 54.dp, bottom = 32.dp),
        color = dialogBackground(),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping this button runs the cancel action; what it draws comes from
            // DetailComposables.labelComposable.
            IconButton(
                onClick = onClickCancelButton,
                content = DetailComposables.labelComposable
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(ResourceIds.fileSizeConfirmTitle),
                modifier = Modifier.fillMaxWidth(),
                color = titleTextColor(),
                fontSize = 20.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The file size fills the format argument of the message resource, so the resource
            // must declare a placeholder for it.
            Text(
                text = stringResource(ResourceIds.fileSizeConfirmMessage, fileByteSize),
                modifier = Modifier.fillMaxWidth(),
                color = bodyTextColor(),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // contentDescription is null, so accessibility services treat the image as decorative
            // and skip it.
            Image(
                painter = painterResource(ColorResources.fileSizeImage),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(24.dp))
            // A null elevation removes the button's shadow, and textButtonColors is given the card
            // container color as background with white content, which makes it look filled. Its
            // label comes from DetailComposables.buttonComposable.
            Button(
                modifier = Modifier
                    .fillMaxWidth(),
                elevation = null,
                shape = RoundedCornerShape(40.dp),
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = cardContainerColor(),
                    contentColor = Color.White
                ),
                content = DetailComposables.buttonComposable,
                onClick = onClickPositiveButton
            )
        }
    }
