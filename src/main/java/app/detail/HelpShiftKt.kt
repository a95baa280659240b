/*
 * Renders a progress screen: a heading, a large percentage with a bar under it, a note, a QR
 * image, and a footer paragraph with two tappable links. HelpShiftScreen wraps HelpShiftContent in
 * AppTheme and passes it the progress from the UI state and a click callback. The footer is an
 * annotated string whose link spans carry string annotations tagged with the two private
 * constants. On a tap, ClickableText looks those tags up at the tapped offset, then either calls
 * the callback or opens the URL stored in the annotation.
 */
package app.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorResources
import kingdom.migration.BraviNexUiState
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.compose.theme.lightAppColors

@OptIn(ExperimentalTextApi::class)
@Composable
fun HelpShiftScreen(
    state: BraviNexUiState = BraviNexUiState(),
    onClickOpenHelpShift: () -> Unit = {},
) {
    // The light palette is passed in explicitly, so AppTheme.colors inside HelpShiftContent reads
    // from it.
    AppTheme(appColors = lightAppColors()) {
        // A null progress is shown as 0, which also leaves the bar empty.
        HelpShiftContent(state.migrationProgress ?: 0, onClickOpenHelpShift)
    }
}

@OptIn(ExperimentalTextApi::class)
@Composable
fun HelpShiftContent(progress: Int, onClickOpenHelpShift: () -> Unit) {
    val colors = AppTheme.colors
    // Style for the plain footer text; the link spans override color, weight and decoration
    // through spanStyle.
    val textStyle = TextStyle(
        color = colors.textSecondary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp,
    )
    val uriHandler = LocalUriHandler.current

    val spanStyle = SpanStyle(
        colors.link,
        fontSize = 14.sp,
        fontWeight = FontWeight.ExtraBold,
        textDecoration = TextDecoration.Underline,
    )
    // Each link pushes an annotation and then a style, and the two pops close them in reverse
    // order. This makes the annotation cover exactly the link's characters and keeps the following
    // plain text out of it.
    val text = buildAnnotatedString {
        append(stringResource(R.string.migration_helpshift_1))
        // The conversation annotation's value is empty because its tap handler ignores the value
        // and only checks that the tag is present.
        pushStringAnnotation(TAG_HELPSHIFT_CONVERSATION, "")
        pushStyle(spanStyle)
        append(stringResource(R.string.migration_helpshift_2))
        pop()
        pop()
        append(stringResource(R.string.migration_helpshift_3))
        append(stringResource(R.string.migration_helpshift_4))
        // The QA annotation stores the URL itself, which the tap handler reads back as the
        // annotation's item.
        pushStringAnnotation(TAG_HELPSHIFT_QA, stringResource(R.string.label_help_qa_help_url_en))
        pushStyle(spanStyle)
        append(stringResource(R.string.migration_helpshift_5))
        pop()
        pop()
    }

    Box(
        Modifier
            .background(colors.background)
            .systemBarsPadding()
            .fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                stringResource(R.string.migration_helpshift_6),
                color = colors.text,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 32.sp,
            )
            Spacer(Modifier.size(24.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Progress is printed exactly as given, with no clamping. Baseline alignment lines
                // up this 32sp number with the 24sp percent label beside it.
                Text(
                    "$progress",
                    modifier = Modifier.alignByBaseline(),
                    color = colors.textAccent,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.size(2.dp))
                Text(
                    stringResource(R.string.migration_label_percent),
                    modifier = Modifier.alignByBaseline(),
                    color = colors.textSecondary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(Modifier.size(8.dp))
            // The Int percentage becomes a fraction, so 45 draws as 0.45 of the width. Clipping
            // the 8dp-high bar with a 4dp radius rounds its ends fully.
            LinearProgressIndicator(
                progress / 100f,
                Modifier.height(8.dp).clip(RoundedCornerShape(4.dp)),
                color = colors.primary,
                backgroundColor = colors.surface,
            )
            Spacer(Modifier.size(64.dp))
            Text(
                stringResource(R.string.migration_helpshift_10),
                color = colors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.size(30.dp))
            Image(
                painter = painterResource(ColorResources.img_helpshift_qr),
                contentDescription = null,
                modifier = Modifier.size(128.dp, 100.dp),
            )
            Spacer(Modifier.size(130.dp))
            // Both lookups run on every tap, but the two annotated ranges never overlap, so at
            // most one action fires. A tap on unannotated text finds neither tag and does nothing.
            ClickableText(
                text,
                style = textStyle,
                onClick = { offset ->
                    // Act on whichever annotated link lies under the tapped offset
                    text.getStringAnnotations(TAG_HELPSHIFT_CONVERSATION, offset, offset).firstOrNull()?.let { onClickOpenHelpShift() }
                    text.getStringAnnotations(TAG_HELPSHIFT_QA, offset, offset).firstOrNull()?.let { uriHandler.openUri(it.item) }
                },
            )
        }
    }
}

/**
 * These tags only need to match between the pushStringAnnotation calls and the
 * getStringAnnotations lookups in this file.
 */
private const val TAG_HELPSHIFT_CONVERSATION = "helpshift_conversation"
private const val TAG_HELPSHIFT_QA = "helpshift_qa"
