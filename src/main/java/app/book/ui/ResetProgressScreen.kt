/*
 * Renders a confirmation screen for resetting progress. It shows an icon, a title, five note
 * paragraphs, a paragraph with a tappable help link, an agreement checkbox and a caution-styled
 * reset button. The only local state is the agreement flag: the checkbox flips it, and the reset
 * button is enabled only while it is true, so onClickResetProgress can fire only after the box is
 * ticked. Spacing and icon size switch to a compact set when the available height is 360dp or
 * less. The call taking onClickBack comes after the scrolling column in the same box, so it is
 * drawn over that column.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme

@Composable
fun ResetProgressScreen(
    onClickResetProgress: () -> Unit,
    onClickBack: () -> Unit,
) {
    // Starts false whenever the screen enters composition, so the reset button always begins
    // disabled. Plain remember holds the value only while this composable stays in the
    // composition.
    var isAgree by remember { mutableStateOf(false) }

    // BoxWithConstraints exposes maxHeight to its content. The nested scroll connection lets the
    // inner vertical scroll cooperate with a scrolling Android View parent when the screen is
    // hosted inside one.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(rememberNestedScrollInteropConnection()),
    ) {
        // Compact spacing for short screens
        val isMiddleHeight = maxHeight <= 360.dp
        // Modifier order matters here. Padding comes before background and verticalScroll, so the
        // top gap is left unpainted and does not scroll. For example, maxHeight 360dp gives a 30dp
        // gap, while 361dp gives 60dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = if (isMiddleHeight) 30.dp else 60.dp)
                .background(PrirovexTheme.colors.background)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This fixed 60dp gap lies inside the scroll area. Added to the top padding, it places
            // the icon 90dp (compact) or 120dp below the top.
            Spacer(modifier = Modifier.size(60.dp))
            Box(
                modifier = Modifier
                    .size(if (isMiddleHeight) 70.dp else 100.dp)
                    .background(PrirovexTheme.colors.surface, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The 18dp padding shrinks the drawable inside the circle: a 100dp circle leaves
                // 64dp for it, and a 70dp circle leaves 34dp. The tint recolors it to onSurface
                // regardless of the colors the drawable holds.
                Image(
                    painter = painterResource(id = R.drawable.ic_reset_progress),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(18.dp),
                    colorFilter = ColorFilter.tint(PrirovexTheme.colors.onSurface),
                )
            }
            // Compact layouts halve this gap and the one after the title (20/10dp instead of
            // 40/20dp).
            if (isMiddleHeight) {
                Spacer(modifier = Modifier.size(20.dp))
            } else {
                Spacer(modifier = Modifier.size(40.dp))
            }
            Text(
                stringResource(id = R.string.reset_progress_title),
                fontSize = 16.sp,
                color = PrirovexTheme.colors.onBackground,
                fontWeight = FontWeight.Bold,
            )
            if (isMiddleHeight) {
                Spacer(modifier = Modifier.size(10.dp))
            } else {
                Spacer(modifier = Modifier.size(20.dp))
            }
            // The notes are start-aligned within a 20dp horizontal inset, unlike the centered
            // column around them. Each note, and the link paragraph, is followed by a 16dp gap.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    stringResource(id = R.string.reset_progress_note_1),
                    fontSize = 12.sp,
                    color = PrirovexTheme.colors.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    stringResource(id = R.string.reset_progress_note_2),
                    fontSize = 12.sp,
                    color = PrirovexTheme.colors.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    stringResource(id = R.string.reset_progress_note_3),
                    fontSize = 12.sp,
                    color = PrirovexTheme.colors.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    stringResource(id = R.string.reset_progress_note_4),
                    fontSize = 12.sp,
                    color = PrirovexTheme.colors.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    stringResource(id = R.string.reset_progress_note_5),
                    fontSize = 12.sp,
                    color = PrirovexTheme.colors.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.size(16.dp))

                // Builds prefix, link text and suffix as one annotated string, so the link can be
                // styled and hit-tested inside the flowing paragraph instead of sitting in a
                // separate Text.
                val styledText = buildAnnotatedString {
                    append(stringResource(id = R.string.reset_progress_contact_prefix))
                    val linkText = stringResource(id = R.string.reset_progress_contact_link)
                    val linkStyle = SpanStyle(
                        color = PrirovexTheme.colors.primary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The annotation carries the URL opened when the link text is tapped
                    val linkIndex = pushStringAnnotation(
                        tag = "HELPSHIFT_LINK_TAG",
                        annotation = stringResource(id = R.string.help_center_url),
                    )
                    // The pop in finally closes the annotation right after the link text, so the
                    // suffix appended next carries no URL. Popping to linkIndex also closes
                    // anything pushed after it.
                    try {
                        withStyle(style = linkStyle) {
                            append(linkText)
                        }
                    } finally {
                        pop(linkIndex)
                    }
                    append(stringResource(id = R.string.reset_progress_contact_suffix))
                }
                // Read here during composition, because a CompositionLocal cannot be read inside
                // the click callback.
                val urlHandler = LocalUriHandler.current
                // The callback receives the tapped character offset. Querying annotations over
                // offset..offset returns only those covering that character, so a tap on the
                // prefix or suffix yields an empty list and nothing opens. The tag string must
                // match the one pushed above.
                ClickableText(
                    text = styledText,
                    style = TextStyle(
                        color = PrirovexTheme.colors.onSurfaceVariant,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                ) { offset ->
                    styledText
                        .getStringAnnotations("HELPSHIFT_LINK_TAG", offset, offset)
                        .firstOrNull()?.let { annotation ->
                            urlHandler.openUri(annotation.item)
                        }
                }
            }
            // The compact height uses half this gap (34dp instead of 68dp) before the agreement
            // row.
            if (isMiddleHeight) {
                Spacer(modifier = Modifier.size(34.dp))
            } else {
                Spacer(modifier = Modifier.size(68.dp))
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The checkbox is only an image. Clicks on the circle-clipped image flip isAgree,
                // while the label text beside it does not react to taps.
                Image(
                    painter = if (isAgree) {
                        painterResource(id = R.drawable.ic_checkbox_on)
                    } else {
                        painterResource(id = R.drawable.ic_checkbox_off)
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(
                            indication = ripple(),
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = remember {
                                {
                                    // Remembering this lambda once is fine because isAgree is a
                                    // delegated state property. Each click reads and writes the
                                    // current state value, not a value captured at first
                                    // composition.
                                    isAgree = !isAgree
                                }
                            },
                        ),
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    stringResource(id = R.string.reset_progress_agree),
                    fontSize = 14.sp,
                    color = PrirovexTheme.colors.onBackground,
                )
            }
            Spacer(modifier = Modifier.size(32.dp))
            // enabled follows isAgree, so onClickResetProgress is passed straight through and can
            // run only while the box is ticked.
            PrirovexConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                text = stringResource(id = R.string.reset_progress_button),
                buttonType = ButtonStyle.CautionFill,
                enabled = isAgree,
                onClick = onClickResetProgress,
            )
            // The trailing 40dp keeps the button clear of the bottom edge when the column is
            // scrolled to its end.
            Spacer(modifier = Modifier.size(40.dp))
        }
        // Header drawn on top of the scrolling content
        restorePrirovexConvexButton(
            text = stringResource(id = R.string.reset_progress_header),
            iconResId = R.drawable.ic_arrow_back,
            onClickBackButton = onClickBack,
        )
    }
}
