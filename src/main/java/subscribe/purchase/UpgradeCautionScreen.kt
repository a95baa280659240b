/*
 * Shows a caution about upgrading a subscription as one paragraph of styled text inside a padded
 * box with a rounded background. The paragraph is built from string resources in a fixed order,
 * with two phrases in bold and a "read more" phrase underlined and tagged with a URL annotation.
 * On a tap, the handler built by handleUrlClick looks up that tag at the tapped character offset
 * and opens the tagged URL through the UriHandler; taps outside the tagged phrase do nothing.
 */
package subscribe.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BASE
import link.prirovex.mikanandroid.compose.theme.FONT_BASIC

@Composable
fun UpgradeCautionScreen() {
    Box(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp)) {

        // Background is applied before padding, so the rounded fill also covers the 20dp inner
        // padding; swapping the two would shrink the fill to the text's bounds.
        Box(
                modifier = Modifier
                        .fillMaxWidth()
                        .background(BASE, shape = RoundedCornerShape(4.dp))
                        .padding(20.dp),
        ) {
            Column {
                // Pieces are joined with no separators, so any spacing between them must come from
                // the resources themselves.
                val annotatedString = buildAnnotatedString {
                    append(stringResource(id = R.string.upgrade_caution_text_top))
                    append(stringResource(id = R.string.upgrade_caution_subscribing_text))
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(id = R.string.upgrade_caution_subscribed_text))
                    }
                    append(stringResource(id = R.string.upgrade_caution_is_cause_text))
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(id = R.string.upgrade_caution_upgrading_text))
                    }
                    append(stringResource(id = R.string.upgrade_caution_can_no_longer_text))
                    // This tag must match the one searched in handleUrlClick exactly, and it
                    // covers only the text appended before pop().
                    pushStringAnnotation(tag = "UPGRADE_CAUTION_URL",
                            annotation = stringResource(id = R.string.upgrade_caution_url))
                    withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                        append(stringResource(id = R.string.upgrade_caution_read_more_text))
                    }
                    // Without pop() the annotation would run to the end, making the bottom text
                    // open the URL too.
                    pop()
                    append(stringResource(id = R.string.upgrade_caution_text_bottom))
                }
                // Read here because the onClick lambda is not a composable scope and cannot read
                // composition locals.
                val uriHandler = LocalUriHandler.current
                // The returned lambda receives a character offset, and a URL opens only if that
                // offset lies inside the read-more phrase.
                ClickableText(text = annotatedString,
                        onClick = handleUrlClick(annotatedString, uriHandler),
                        style = TextStyle(color = FONT_BASIC, fontSize = 12.sp))
            }
        }
    }
}

// Opens the URL annotated at the clicked offset, if there is one.
private fun handleUrlClick(
        annotatedString: AnnotatedString,
        uriHandler: UriHandler
): (Int) -> Unit = { offset: Int ->
    annotatedString
            .getStringAnnotations(tag = "UPGRADE_CAUTION_URL", start = offset, end = offset)
            .firstOrNull()?.let { range ->
                uriHandler.openUri(range.item)
            }
}
