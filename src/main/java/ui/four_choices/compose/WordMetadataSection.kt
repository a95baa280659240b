/*
 * Renders a word's same-origin metadata as a rounded, bordered card. The card holds a fixed small
 * heading, then the title in bold, then the description. Both WordMetadata text fields fall back
 * to an empty string when null, so the card and its heading still appear when they are missing.
 */
package ui.four_choices.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.content.WordMetadata
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun WordMetadataSection(wordMetadata: WordMetadata, modifier: Modifier = Modifier) {
    // The background and the border share this one shape, so the fill and outline corners match.
    val shape = RoundedCornerShape(8.dp)
    // Background and border come before padding, so the 12dp padding insets the text inside the
    // outline rather than outside it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background, shape)
            .border(2.dp, AppTheme.colors.border, shape)
            .padding(12.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            WordTextContent(
                text = "同じ語源を持つ単語",
                color = AppTheme.colors.textPrimary,
                fontSize = 12,
            )
            // An 8dp gap separates the heading from the title, while the 4dp gap further down
            // keeps the title and description together as one block.
            Spacer(Modifier.height(8.dp))
            Text(
                text = wordMetadata.wordWithSameOriginTitle ?: "",
                color = AppTheme.colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = wordMetadata.wordWithSameOriginDescription ?: "",
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
            )
        }
    }
}
