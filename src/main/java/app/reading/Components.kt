/*
 * Draws three panel-style pieces on the theme background: a one-line text panel, a settings card
 * with an optional action and a pointer icon, and a banner pairing text with a button. The two
 * panel composables stack a background image scaled with FillHeight under text that is shifted up
 * 4 dp and kept 14 dp from both edges. Every text gets a list of font sizes converted with dpToSp,
 * 14, 12 and 10 dp by default, and the theme's bold primary style. Callbacks are passed straight
 * through to the inner controls, and none of the composables holds state of its own.
 */
package app.reading

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton
import app.ui.components.BasicText
import app.ui.components.AutoSizeText as BasicTextImpl
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The Box stacks its children in order, so the image is drawn first and the text lies over it,
 * starting from the vertically centred start edge.
 */
@Composable
fun DecoratedTextField(
    modifier: Modifier = Modifier,
    text: String = "",
    annotatedText: AnnotatedString? = null
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.localTheme.background),
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            painter = painterResource(R.drawable.bg_text_panel),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillHeight
        )
        // The annotated text takes precedence over the plain text when given
        if (annotatedText != null) {
            // Both branches use the same modifier, sizes and style but different text composables,
            // so a change to one branch must be copied to the other to keep the two looking alike.
            BasicTextImpl(
                annotatedText,
                modifier = Modifier
                    .offset(y = (-4).dp)
                    .padding(start = 14.dp, end = 14.dp),
                fontSizes = listOf(dpToSp(14.dp), dpToSp(12.dp), dpToSp(10.dp)),
                maxLines = 1,
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(20.dp),
                    color = AppTheme.localTheme.textPrimary
                )
            )
        } else {
            BasicText(
                text,
                modifier = Modifier
                    .offset(y = (-4).dp)
                    .padding(start = 14.dp, end = 14.dp),
                fontSizes = listOf(dpToSp(14.dp), dpToSp(12.dp), dpToSp(10.dp)),
                maxLines = 1,
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(20.dp),
                    color = AppTheme.localTheme.textPrimary
                )
            )
        }
    }
}

/**
 * Only the first font size follows titleSize. For example, titleSize = 18.dp gives the list 18, 12
 * and 10 dp converted to sp, while the 20 dp line height stays fixed.
 */
@Composable
fun SettingsItem(
    modifier: Modifier = Modifier,
    title: String = "",
    height: Dp = 120.dp,
    titleSize: Dp = 14.dp,
    state: ScreenState = ScreenState.Active,
    textAlign: TextAlign = TextAlign.Start,
    isActive: Boolean = false,
    action: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(AppTheme.localTheme.background, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // Unlike the other texts in this file, no maxLines is passed here, so the title's line
            // limit is whatever BasicText uses by default.
            BasicText(
                title,
                modifier = Modifier.fillMaxWidth(),
                fontSizes = listOf(dpToSp(titleSize), dpToSp(12.dp), dpToSp(10.dp)),
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(20.dp),
                    color = AppTheme.localTheme.textPrimary,
                    textAlign = textAlign
                )
            )

            // The action callback is handed only to Content, so when isActive is false, action is
            // never attached to anything.
            if (isActive) {
                // This puts a 12 dp gap between the title and Content, which is aligned to the
                // column's end.
                Spacer(Modifier.size(12.dp))
                Content(
                    Modifier.align(Alignment.End),
                    onClick = action
                )
            }
        }

        // Pointer icon below the box, placed according to the state
        when (state) {
            // The pointer is centred on the bottom edge and pushed 11 dp lower by offset, which
            // moves the drawing without changing the Box's measured size, so the icon can hang
            // below the card.
            ScreenState.Idle -> {
                Icon(
                    painter = painterResource(R.drawable.ic_panel_pointer),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset(y = 11.dp),
                    tint = AppTheme.localTheme.icon
                )
            }
            // Here the pointer sits at the bottom end, kept 38 dp in from the right edge by
            // padding before the same 11 dp downward offset.
            ScreenState.Active -> {
                Icon(
                    painter = painterResource(R.drawable.ic_panel_pointer),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 38.dp)
                        .offset(y = 11.dp),
                    tint = AppTheme.localTheme.icon
                )
            }
        }
    }
}

/**
 * Same panel layout as DecoratedTextField but with a different background image, and the text
 * shares its row with a button.
 */
@Composable
fun ActionBanner(
    modifier: Modifier = Modifier,
    text: String = "",
    action: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.localTheme.background),
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            painter = painterResource(R.drawable.bg_action_panel),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillHeight
        )

        Row(
            modifier = Modifier
                .offset(y = (-4).dp)
                .padding(start = 14.dp, end = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With weight(1f), the text gets whatever row width is left after the 4 dp spacer and
            // the 88 dp button, so long text is handled within that space rather than pushing the
            // button aside.
            BasicText(
                text = text,
                modifier = Modifier.weight(1f),
                fontSizes = listOf(dpToSp(14.dp), dpToSp(12.dp), dpToSp(10.dp)),
                maxLines = 1,
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(20.dp),
                    color = AppTheme.localTheme.textPrimary
                ),
                alignment = Alignment.CenterStart
            )

            Spacer(Modifier.size(4.dp))

            // The button's label comes from a string resource, and it has a fixed 88 by 32 dp size
            // and a 14.sp font given directly, not converted through dpToSp like the text beside
            // it.
            PrirovexConvexButton(
                text = stringResource(R.string.action_banner_button),
                modifier = Modifier.size(88.dp, 32.dp),
                fontSize = 14.sp,
                onClick = action
            )
        }
    }
}
