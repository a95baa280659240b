/*
 * Lays out one full-width row holding the label, inserted into a shelf format string and shown in
 * small semibold secondary-colored text, followed by a fixed 72dp decorative image, with both
 * vertically centered.
 */
package app.ui.pageinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.Strings
import link.prirovex.mikanandroid.compose.theme.AppTheme
import resources.Drawables

/**
 * Row with the formatted shelf label text and an image at its end.
 */
@Composable
public fun SectionLabelText(
    modifier: Modifier = Modifier,
    label: String = "",
) {
    // The end padding comes after fillMaxWidth, so it insets the content within the full width
    // instead of shrinking the row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text all the width left after the image, so a long label wraps
        // instead of pushing the image off the row.
        Text(
            text = stringResource(Strings.PageInfoShelfFormat, label),
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.subText,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 18.sp,
        )
        // A null content description marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(Drawables.PageInfoShelfImage),
            contentDescription = null,
            modifier = Modifier.size(72.dp),
        )
    }
}
