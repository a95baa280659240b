/*
 * Draws one score row: a bold caption, then a 10 dp gap, then PersonalizeScoreDetailProgressBar.
 * The large flag does two things. It raises the top padding, and it is passed to the bar as
 * highlight, which makes the bar show its average caption.
 */
package app.ui.pageinfo

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun PersonalizeScoreDetailLabel(
    modifier: Modifier = Modifier,
    text: String = "",
    value: Float = 0F,
    other: Float = 0F,
    large: Boolean = false
) {
    // The top padding is 24 dp when large and 12 dp otherwise. The extra space leaves room for the
    // average caption, which the bar draws 28 dp above itself when highlight is set.
    Row(
        modifier = modifier.fillMaxWidth().padding(
            top = if (large) 24.dp else 12.dp,
            bottom = 12.dp
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = AppFonts.getLocalTheme().text,
            fontWeight = FontWeight.W700,
            fontFamily = AppFonts.getNunitoFontList(),
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.size(10.dp))
        // The values map across directly: value becomes score, other becomes average and large
        // becomes highlight. Both numbers are read on a 0 to 100 scale.
        PersonalizeScoreDetailProgressBar(
            score = value,
            average = other,
            highlight = large
        )
    }
}
