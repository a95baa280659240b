/*
 * Renders a fixed placeholder: a bold, centered message with an image below it, stacked in a
 * column that fills the available width and centers each child horizontally.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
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
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.Images
import resources.Strings

@Composable
fun EmptyStateContent(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 52dp gap pushes the message down from the top of whatever area the caller places
        // this in.
        Spacer(modifier = Modifier.size(52.dp))
        Text(
            text = stringResource(Strings.emptyMessage),
            color = AppFonts.localTheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // The 16dp gap separates the message from the image below it.
        Spacer(modifier = Modifier.size(16.dp))
        // The null content description leaves the image unannounced by accessibility services, so
        // the message text carries the meaning.
        Image(
            painter = painterResource(Images.emptyImage),
            contentDescription = null
        )
    }
}
