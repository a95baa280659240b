/*
 * Renders a tappable card with three stacked string-resource texts on the left and an image on the
 * right. The image is loaded asynchronously by Coil from the `text` argument, which is never shown
 * as text. Card height is chosen from the screen density. The outer modifier chain sizes, pads and
 * clips the card before `Surface` adds the click handler, so the whole rounded surface calls
 * `onClick`.
 */
package app.ui.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * `text` is the model handed to `rememberAsyncImagePainter`, so it names the image source rather
 * than any visible label.
 */
@Composable
fun PromptCard(
    text: kotlin.String = "",
    onClick: () -> Unit = { }
) {
    // `densityDpi` comes from the current configuration. For example, a 440 dpi screen yields
    // 234dp and a 480 dpi screen yields 258dp.
    val resources = LocalContext.current.resources

    // Screens of 460 dpi and above get a taller card
    val height = if (resources.configuration.densityDpi < 460) 234.dp else 258.dp
    // Padding comes before `clip`, so the 64dp top and 24dp bottom gaps sit outside the rounded
    // shape. At 234dp this leaves 146dp of height for the surface.
    val paddingModifier = Modifier
        .fillMaxWidth()
        .height(height)
        .padding(start = 16.dp, top = 64.dp, end = 16.dp, bottom = 24.dp)
        .clip(RoundedCornerShape(12.dp))
    Surface(
        modifier = paddingModifier
            .clickable(onClick = onClick),
        color = AppTheme.colors.surface,
        content = {
            Row(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // `weight(1f)` gives the text column all the row width left after the fixed-size
                // image.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = stringResource(R.string.card_body),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Spacers keep 8dp between each text block.
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = stringResource(R.string.card_sub_title),
                        color = AppTheme.colors.textSecondary,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    // `wrapContentWidth` sizes the badge to its text. Clipping before `background`
                    // keeps the fill inside the 8dp rounded corners.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .wrapContentWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(AppTheme.colors.badgeBackground)
                    ) {
                        Text(
                            text = stringResource(R.string.card_unit),
                            color = AppTheme.colors.badgeContent,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 40.dp, vertical = 8.dp)
                        )
                    }
                }
                // The 16dp start padding is applied inside the 78dp size, so the image draws in
                // 62dp of width. `FillWidth` scales it to that width and keeps its aspect ratio.
                Image(
                    painter = rememberAsyncImagePainter(text),
                    contentDescription = stringResource(R.string.card_image),
                    modifier = Modifier
                        .size(width = 78.dp, height = 120.dp)
                        .padding(start = 16.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    )
}
