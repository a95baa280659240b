/*
 * Builds the top app bar with a bold title and a leading navigation icon that calls onClick when
 * tapped. Its colours come from the theme helpers, and it shares appBarColor with the animated
 * bottom bar.
 */
package app.chapterlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.appBarColor
import link.prirovex.mikanandroid.compose.theme.iconTint
import link.prirovex.mikanandroid.compose.theme.primaryText

/**
 * Written as an expression body, so topBar returns whatever TopAppBar returns. Because clickable
 * comes after padding(16.dp) and size(24.dp), only the 24 dp icon box takes taps. The unbounded
 * ripple lets the press effect spread past that small box. The interaction source is remembered
 * inside the navigation icon slot, so it persists across recompositions.
 */
@Composable
fun topBar(
    title: String,
    onClick: () -> Unit = {}
) = TopAppBar(
    title = {
        Text(
            text = title,
            color = primaryText(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    },
    navigationIcon = {
        val painter = painterResource(id = DrawableIds.topBarNavigationIcon)
        val interactionSource = remember { MutableInteractionSource() }
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = false),
                    onClick = onClick
                ),
            tint = iconTint()
        )
    },
    backgroundColor = appBarColor()
)
