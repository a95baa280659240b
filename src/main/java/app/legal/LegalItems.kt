/*
 * Supplies ready-made Compose content lambdas for the rows of a lazy list: a header icon, short
 * resource-backed labels, fixed-height spacers, and two paragraphs with embedded links. Each link
 * paragraph builds one AnnotatedString in which each link's text is wrapped in a string annotation
 * whose tag names it and whose value is a URL read from resources. ClickableText reports the
 * tapped character offset, and a private helper looks up the tagged range at that offset and hands
 * the stored URL to the platform UriHandler. The tags written while building and the tags queried
 * on click must match exactly, or taps do nothing.
 */
package app.legal

import C0.B_2
import J0.k_2
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.noteTextColor
import androidx.compose.ui.platform.UriHandler

/**
 * Kept as vals on an object, so each lambda is created once when the object is initialized and the
 * same instance is handed to every list item that uses it.
 */
object LegalItems {
    /**
     * Unlike the other members, this has no LazyItemScope receiver. The null content description
     * gives accessibility services no label for the icon.
     */
    val headerItemContent: @Composable () -> Unit =
        @Composable {
            Icon(
                painterResource(DrawableIds.headerIcon),
                null,
            )
        }

    val spacerItem20Content: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(20.dp))
        }

    /**
     * Label text is read from resources during composition, so it follows the current locale and
     * configuration.
     */
    val textItemContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Text(
                stringResource(ResourceIds.textItemLabel),
                fontSize = 12.sp,
                fontWeight = B_2.c.a(),
            )
        }

    val spacerItem12CContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(12.dp))
        }

    val spacerItem24CContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(24.dp))
        }

    /**
     * Combines a label with its trailing 12 dp gap in a single list item rather than two.
     */
    val textSpacerItemContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Text(
                stringResource(ResourceIds.textSpacerItemLabel),
                fontSize = 12.sp,
                fontWeight = B_2.c.a(),
            )
            Spacer(Modifier.height(12.dp))
        }

    val textSpacerItemBContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Text(
                stringResource(ResourceIds.textSpacerItemBLabel),
                fontSize = 12.sp,
                fontWeight = B_2.c.a(),
            )
            Spacer(Modifier.height(12.dp))
        }

    val textItemBContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Text(
                stringResource(ResourceIds.textItemBLabel),
                fontSize = 12.sp,
                fontWeight = B_2.c.a(),
            )
        }

    val spacerItem12DContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(12.dp))
        }

    val spacerItem12AContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(12.dp))
        }

    val spacerItem12BContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(12.dp))
        }

    val spacerItem24AContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(24.dp))
        }

    val upgradeCautionItemContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // Read here in the composable body because a CompositionLocal cannot be read inside
            // the non-composable onClick callback.
            val uriHandler = LocalUriHandler.current
            val annotatedLinkString =
                buildAnnotatedString {
                    // Segments are appended in reading order. stringResource can be called inside
                    // the builder because buildAnnotatedString runs its block inline within this
                    // composable.
                    append(stringResource(ResourceIds.upgradeCautionLead))
                    append(stringResource(ResourceIds.upgradeCautionIntro))
                    // Uses the same fontWeight expression as the plain labels above, applied only
                    // to this inner segment.
                    withStyle(SpanStyle(fontWeight = B_2.c.a())) {
                        append(stringResource(ResourceIds.upgradeCautionFirstEmphasis))
                    }
                    append(stringResource(ResourceIds.upgradeCautionMiddle))
                    withStyle(SpanStyle(fontWeight = B_2.c.a())) {
                        append(stringResource(ResourceIds.upgradeCautionSecondEmphasis))
                    }
                    append(stringResource(ResourceIds.upgradeCautionBeforeLink))
                    // This tag must equal the one queried in openAnnotatedUrl. The annotation
                    // covers everything appended until the matching pop.
                    pushStringAnnotation("UPGRADE_CAUTION_URL", stringResource(ResourceIds.upgradeCautionUrl))
                    withStyle(
                        SpanStyle(
                            textDecoration = k_2.b.d(),
                        ),
                    ) {
                        append(stringResource(ResourceIds.upgradeCautionLinkText))
                    }
                    // Closes the annotation so that the ending text is not part of the link range
                    // and tapping it opens nothing.
                    pop()
                    append(stringResource(ResourceIds.upgradeCautionEnding))
                }
            // Shares the note color and the 12 sp size with the legal paragraph below, so both
            // read as footnotes.
            ClickableText(
                annotatedLinkString,
                style = TextStyle(color = noteTextColor(), fontSize = 12.sp),
                onClick = { openAnnotatedUrl(annotatedLinkString, uriHandler, it) },
            )
        }

    val spacerItem24BContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.height(24.dp))
        }

    /**
     * Holds three separate links, each with its own tag, in one paragraph. A single click handler
     * then dispatches on whichever tag covers the tap.
     */
    val legalLinksItemContent: @Composable LazyItemScope.() -> Unit =
        @Composable {
            val uriHandler = LocalUriHandler.current
            val annotatedLinkString =
                buildAnnotatedString {
                    append(stringResource(ResourceIds.legalNoticeLead))
                    append(stringResource(ResourceIds.legalNoticeBeforeTerms))
                    // Each push here is paired with a pop after the link text. This keeps the
                    // three annotated ranges apart instead of nesting one inside the next.
                    pushStringAnnotation("AGREE_TERM_URL", stringResource(ResourceIds.agreeTermUrl))
                    withStyle(
                        SpanStyle(
                            textDecoration = k_2.b.d(),
                        ),
                    ) {
                        append(stringResource(ResourceIds.agreeTermLinkText))
                    }
                    pop()
                    append(stringResource(ResourceIds.legalNoticeBeforePrivacy))
                    pushStringAnnotation("PRIVACY_URL", stringResource(ResourceIds.privacyUrl))
                    withStyle(
                        SpanStyle(
                            textDecoration = k_2.b.d(),
                        ),
                    ) {
                        append(stringResource(ResourceIds.privacyLinkText))
                    }
                    pop()

                    append(stringResource(ResourceIds.legalNoticeBeforeSupport))
                    // The tag strings here and at the other two pushes must match the literals in
                    // openAnnotatedUrls.
                    pushStringAnnotation("GOOGLE_PLAY_SUPPORT_URL", stringResource(ResourceIds.googlePlaySupportUrl))
                    withStyle(
                        SpanStyle(
                            textDecoration = k_2.b.d(),
                        ),
                    ) {
                        append(stringResource(ResourceIds.googlePlaySupportLinkText))
                    }
                    pop()

                    append(stringResource(ResourceIds.legalNoticeEnding))
                }
            ClickableText(
                annotatedLinkString,
                style = TextStyle(color = noteTextColor(), fontSize = 12.sp),
                onClick = { openAnnotatedUrls(annotatedLinkString, uriHandler, it) },
            )
        }

    val spacerItem88Content: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // A large trailing gap, presumably for the list's final row, keeping the last text
            // clear of the bottom edge.
            Spacer(Modifier.height(88.dp))
        }

    /**
     * Passing the offset as both start and end returns annotations whose range covers that one
     * character. For example, if the link text spans offsets 40 until 52, a tap at 45 finds the
     * annotation and its item, the URL, is opened. A tap at 30 gives an empty list, so firstOrNull
     * returns null and nothing happens.
     */
    private fun openAnnotatedUrl(
        annotatedLinkString: AnnotatedString,
        uriHandler: UriHandler,
        offset: Int,
    ) {
        annotatedLinkString
            .getStringAnnotations("UPGRADE_CAUTION_URL", offset, offset)
            .firstOrNull()
            ?.let {
                uriHandler.openUri(it.item)
            }
    }

    // Opens whichever of the annotated links lies at the clicked offset.
    private fun openAnnotatedUrls(
        annotatedLinkString: AnnotatedString,
        uriHandler: UriHandler,
        offset: Int,
    ) {
        // Each tag is looked up independently in the order privacy, terms, support, with no early
        // return between the lookups. Every tag that has an annotation at the offset gets its URL
        // opened.
        annotatedLinkString
            .getStringAnnotations(
                "PRIVACY_URL",
                offset,
                offset,
            ).firstOrNull()
            ?.let {
                uriHandler.openUri(it.item)
            }
        annotatedLinkString
            .getStringAnnotations(
                "AGREE_TERM_URL",
                offset,
                offset,
            ).firstOrNull()
            ?.let {
                uriHandler.openUri(it.item)
            }
        annotatedLinkString
            .getStringAnnotations(
                "GOOGLE_PLAY_SUPPORT_URL",
                offset,
                offset,
            ).firstOrNull()
            ?.let {
                uriHandler.openUri(it.item)
            }
    }
}
