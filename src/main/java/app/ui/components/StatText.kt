/*
 * Shows one stat line in a fixed 142dp row: an icon in the given color, a label, a bold value
 * pushed to the right, and a unit string from resources after it.
 */
package app.ui.components

import link.prirovex.mikanandroid.R
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width

@Composable
fun statText(
    label: String = "覚えた",
    value: String = "30",
    iconColor: Color = AppFonts.localTheme.accent,
) {
    Row(
        modifier = Modifier.width(142.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        recommendedWordIcon(iconColor)
        Spacer(modifier = Modifier.size(4.dp))
        Text(
            label,
            color = AppFonts.localTheme.textPrimary,
            fontSize = 14.sp,
        )
        // The weight gives the value all width left over by the other children, and end alignment
        // keeps it against the unit text, so its right edge stays in the same place whatever its
        // length.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = AppFonts.localTheme.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
        // This small fixed gap keeps the unit from touching the end-aligned value.
        Spacer(modifier = Modifier.size(2.dp))
        Text(
            text = stringResource(R.string.word_text),
            color = AppFonts.localTheme.textPrimary,
            fontSize = 12.sp,
        )
    }
}
