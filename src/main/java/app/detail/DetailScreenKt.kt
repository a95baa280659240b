/*
 * Builds a centered screen with an illustration, a title, a subtitle, a full-width button and a
 * bordered note card whose text holds one tappable link span. DetailScreenWithTheme wraps
 * DetailContent in AppTheme with the light color set, and DetailContent takes every color it uses
 * from AppFonts.localTheme. No state is held here. The two callbacks pass down unchanged:
 * onClickDetail fires from the button, and onClickAction fires from a tap inside the link span of
 * the note.
 */
package app.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R as DesignR
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.compose.theme.lightAppColors

/**
 * Supplies lightAppColors() through AppTheme around DetailContent, so callers do not pick the
 * palette. onClickAction defaults to a no-op, so a tap on the link does nothing unless a handler
 * is given.
 */
@Composable
fun DetailScreenWithTheme(
    onClickDetail: () -> Unit,
    onClickAction: () -> Unit = { },
) {
    AppTheme(appColors = lightAppColors()) {
        DetailContent(
            onClickDetail = onClickDetail,
            onClickAction = onClickAction,
        )
    }
}

/**
 * The opt-in is needed for withAnnotation, which tags the link span inside the note text below.
 */
@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
@Composable
fun DetailContent(
    onClickDetail: () -> Unit,
    onClickAction: () -> Unit = { },
) {
    // systemBarsPadding keeps the content clear of the system bar areas. Alignment.Center then
    // places the whole column in the middle of the remaining space, both vertically and
    // horizontally.
    Box(
        modifier = Modifier
            .background(AppFonts.localTheme.background)
            .systemBarsPadding()
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // contentDescription is null, so accessibility services treat the image as decorative
            // and do not announce it.
            Image(
                painter = painterResource(DesignR.drawable.detail_illustration),
                contentDescription = null,
                modifier = Modifier.size(width = 144.dp, height = 120.dp),
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.detail_title),
                color = AppFonts.localTheme.titleText,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.detail_subtitle),
                color = AppFonts.localTheme.bodyText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // fillMaxWidth comes before the horizontal padding, so the padding insets the button
            // inside the full width. On a 360.dp wide screen the button ends up 296.dp wide.
            Button(
                onClick = onClickDetail,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppFonts.localTheme.buttonBackground,
                    contentColor = AppFonts.localTheme.buttonContent,
                ),
                contentPadding = PaddingValues(horizontal = 36.dp, vertical = 18.dp),
                content = ComposeSingletons.buttonContent,
            )
            Spacer(modifier = Modifier.height(64.dp))
            // Modifier order matters here. The first padding insets the card 32.dp per side, and
            // background and border then draw on that inset area with matching 8.dp corners. The
            // last padding spaces the text inside the border. Moving it before background would
            // shrink the drawn card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .background(AppFonts.localTheme.cardBackground, RoundedCornerShape(8.dp))
                    .border(2.dp, AppFonts.localTheme.cardBorder, RoundedCornerShape(8.dp))
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
            ) {
                Text(
                    text = stringResource(R.string.detail_note_title),
                    color = AppFonts.localTheme.cardTitleText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                )
                // Both spans use 12.sp, the same as the ClickableText base style, so emphasis and
                // link differ from the rest in weight, color and underline, not size.
                val emphasisStyle = SpanStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                val linkStyle = SpanStyle(
                    color = AppFonts.localTheme.link,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.Underline,
                )
                // The note joins four string resources: emphasis, lead, link, suffix. Only the
                // link part carries the "link" tag. Its annotation value is empty because the
                // click handler checks only the tag.
                val noteText = buildAnnotatedString {
                    withStyle(emphasisStyle) {
                        append(stringResource(R.string.detail_note_emphasis))
                    }
                    append(stringResource(R.string.detail_note_lead))
                    val linkText = stringResource(R.string.detail_note_link)
                    withAnnotation(tag = "link", annotation = "") {
                        withStyle(linkStyle) {
                            append(linkText)
                        }
                    }
                    append(stringResource(R.string.detail_note_suffix))
                }
                ClickableText(
                    text = noteText,
                    style = TextStyle(
                        color = AppFonts.localTheme.bodyText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 16.sp,
                    ),
                    // Only a tap on the "link" span calls onClickAction.
                    onClick = { offset ->
                        if (noteText.getStringAnnotations("link", offset, offset).isNotEmpty()) {
                            onClickAction()
                        }
                    },
                )
            }
        }
    }
}
