/*
 * Shows up to three English and Japanese synonym pairs from a WordMetadata in a vertical stack.
 * The first pair sits on a rounded card, the second follows after a 16dp gap, and the third
 * appears below a divider only when its English text is non-empty. Each pair puts bold English
 * above normal-weight Japanese, and isCompact lowers every font size and line height.
 */
package ui.four_choices.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.content.WordMetadata
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
internal fun WordMetadataContent(
    modifier: Modifier = Modifier,
    isCompact: Boolean = false,
    wordMetadata: WordMetadata,
) {
    // The theme is read once and shared by the card, the divider and all text colors.
    val localTheme = AppFonts.localTheme
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // Background is applied before padding, so the colored rounded area covers the padding
        // too; padding runs start 16, top 8, end 16, bottom 12 dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(localTheme.cardBackground, RoundedCornerShape(8.dp))
                .padding(16.dp, 8.dp, 16.dp, 12.dp)
        ) {
            Column {
                // Sizes step down in compact mode: English goes from 16sp on 24sp lines to 14sp on
                // 20sp lines.
                Text(
                    wordMetadata.synonym1En ?: "",
                    color = localTheme.onSurface,
                    fontSize = if (isCompact) 14.sp else 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = if (isCompact) 20.sp else 24.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    wordMetadata.synonym1Ja ?: "",
                    color = localTheme.onSurface,
                    fontSize = if (isCompact) 12.sp else 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = if (isCompact) 16.sp else 20.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // This uses the same padding as the card's inner padding, which keeps this pair's text in
        // line with the first pair's text.
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp, 16.dp, 12.dp)) {
            Text(
                wordMetadata.synonym2En ?: "",
                color = localTheme.onSurface,
                fontSize = if (isCompact) 14.sp else 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = if (isCompact) 20.sp else 24.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                wordMetadata.synonym2Ja ?: "",
                color = localTheme.onSurface,
                fontSize = if (isCompact) 12.sp else 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = if (isCompact) 16.sp else 20.sp
            )
        }

        // An empty synonym3En is treated like null, so neither the divider nor the third pair is
        // drawn.
        wordMetadata.synonym3En?.takeIf { it.isNotEmpty() }?.let { syn3En ->
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = localTheme.divider,
                thickness = 1.dp
            )
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp, 16.dp, 12.dp)) {
                Text(
                    syn3En,
                    color = localTheme.onSurface,
                    fontSize = if (isCompact) 14.sp else 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = if (isCompact) 20.sp else 24.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Only the English text gates this block, so a null synonym3Ja still leaves an
                // empty line under it.
                Text(
                    wordMetadata.synonym3Ja ?: "",
                    color = localTheme.onSurface,
                    fontSize = if (isCompact) 12.sp else 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = if (isCompact) 16.sp else 20.sp
                )
            }
        }
    }
}
