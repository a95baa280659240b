/*
 * Builds section headers that span the full width on the theme's surface colour, with 24dp above,
 * 8dp below and a 16dp start inset. Each header puts a bold title in the theme's text colour. One
 * variant adds a tappable label and icon on the right that runs a caller-supplied callback, and
 * another stacks a smaller subtitle in the subText colour beneath the title. All colours are read
 * from AppTheme.localTheme during composition.
 */
package app.ui.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * End padding is zero, so nothing reserves space on the right of the title; fontSize only changes
 * the title and defaults to 16sp.
 */
@Composable
fun showTitle(
    title: String,
    fontSize: TextUnit = 16.sp,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(color = AppTheme.localTheme.surface)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 0.dp,
                    bottom = 8.dp,
                ),
    ) {
        Text(
            text = title,
            color = AppTheme.localTheme.text,
            fontSize = fontSize,
            fontWeight = FontWeight.W700,
        )
    }
}

/**
 * Because action defaults to an empty lambda, the right-hand area is still drawn and ripples when
 * tapped, but does nothing unless a callback is passed.
 */
@Composable
fun showTitleAndAction(
    title: String,
    fontSize: TextUnit = 16.sp,
    action: () -> Unit = {},
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(color = AppTheme.localTheme.surface)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 0.dp,
                    bottom = 8.dp,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the exact string "TOEIC" gets the registered mark appended; any other title,
        // including other casings, is shown unchanged.
        val text =
            if (title == "TOEIC") {
                "TOEIC®"
            } else {
                title
            }
        // Weight 1f gives the title only the width left over after the action area is measured, so
        // a long title wraps rather than pushing the action off the row.
        Text(
            text = text,
            modifier =
                Modifier
                    .weight(
                        weight = 1f,
                    ),
            color = AppTheme.localTheme.text,
            fontSize = fontSize,
            fontWeight = FontWeight.W700,
        )
        // With the outer end padding at zero, this area's own 16dp horizontal and 10dp vertical
        // padding forms the right margin and enlarges the tap target around the label and icon.
        Row(
            modifier =
                Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = action,
                    )
                    .padding(
                        horizontal = 16.dp,
                        vertical = 10.dp,
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(ResourceIds.header_action_label),
                color = AppTheme.localTheme.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The icon has no content description, and the tint draws it in the same secondary
            // colour as the label beside it.
            Image(
                painter = painterResource(DrawableIds.header_action_icon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(AppTheme.localTheme.textSecondary),
            )
        }
    }
}

/**
 * Unlike the other headers, this one has 16dp end padding and a larger default title size of 20sp.
 */
@Composable
fun showTitleWithSubtitle(
    title: String,
    subTitle: String,
    fontSize: TextUnit = 20.sp,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(color = AppTheme.localTheme.surface)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 16.dp,
                    bottom = 8.dp,
                ),
    ) {
        Text(
            text = title,
            color = AppTheme.localTheme.text,
            fontSize = fontSize,
            fontWeight = FontWeight.W700,
        )
        // The subtitle stays at 14sp whatever fontSize is passed for the title.
        Text(
            subTitle,
            color = AppTheme.localTheme.subText,
            fontSize = 14.sp,
            fontWeight = FontWeight.W700,
        )
    }
}
