/*
 * Stateless Compose building blocks that take their default colors from AppTheme and report taps
 * only through the onClick lambdas passed in. SelectableCard draws a fixed-height, top-rounded
 * background and shows LoadingIndicator over its content when selected is true. TwoLineLabel
 * stacks a centered title and an optional subtitle. IconTextRow places a tinted icon button, that
 * label, and a spacer as wide as the button in one row, which keeps the label centered in the row.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The card is always 64dp tall and fills the width, with only the top corners rounded. Content
 * goes in a centered column below a 16dp spacer, so tall content can be cut off at the bottom.
 */
@Composable
fun SelectableCard(
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    color: Color = AppTheme.colors.surface,
    content: @Composable () -> Unit = {},
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .background(
                color,
                shape = RoundedCornerShape(topStart = 16.0.dp, topEnd = 16.0.dp)
            ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 16.0.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.size(16.0.dp))
            content()
        }
        // This Box is declared after the column, so it is drawn on top of the content at the
        // card's right-center edge. When selected is false, nothing is drawn over the content.
        if (selected) {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(top = 6.0.dp)
                        .clip(RoundedCornerShape(100.dp)),
            ) { LoadingIndicator() }
        }
    }
}

@Composable
fun NavigationIconButton(onClick: () -> Unit = {}) {
    // With SpaceBetween and only one child, the button stays at the start edge of a full-width row
    // that has 8dp of vertical padding.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 24dp size matches the 24dp icon, so the arrow fills its button.
        IconButton(onClick, modifier = Modifier
            .size(24.dp)) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                modifier = Modifier
                    .size(24.dp),
                contentDescription = null,
            )
        }
    }
}

/**
 * Both lines use onSurface and centered text. The title is 16sp bold with a 24sp line height, and
 * the subtitle is 12sp with a 16sp line height.
 */
@Composable
fun TwoLineLabel(
    title: String = "",
    subtitle: String = "",
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Without a subtitle the title is drawn without extra font padding
        val style = if (subtitle.isEmpty()) {
            TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        } else {
            // When a subtitle is present, both lines use the surrounding text style, so font
            // padding follows that style.
            LocalTextStyle.current
        }
        Text(
            title,
            color = AppTheme.colors.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            style = style
        )
        // Only a truly empty string hides this line. A subtitle made only of spaces still adds a
        // second line.
        if (subtitle.isNotEmpty()) {
            Text(
                subtitle,
                color = AppTheme.colors.onSurface ,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
                style = style
            )
        }
    }
}

@Composable
fun IconTextRow(
    title: String = "",
    subtitle: String = "",
    iconRes: Int = R.drawable.ic_back,
    tint: Color = AppTheme.colors.icon,
    onClick: () -> Unit = {},
) {
    // A title-only row gets 8dp of padding above and below. A row with a subtitle gets none, and
    // the two-line label sets its height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = if (subtitle.isEmpty()) 8.dp else 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick, modifier = Modifier.size(24.dp)) {
            // ColorFilter.tint recolors the drawable with tint. The defaults are ic_back and the
            // theme's icon color.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(tint),
            )
        }
        TwoLineLabel(title, subtitle)
        // This spacer is the same 24dp as the icon button. With SpaceBetween, the equal ends put
        // the label at the row's horizontal center.
        Spacer(modifier = Modifier.size(24.dp))
    }
}
