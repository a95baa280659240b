/*
 * Renders a rounded surface card that summarizes page progress from a first page, an offset and a
 * total. The offset is added to the first page and clamped to 0..MAX_TOTAL_PAGES. The remaining
 * count is the total minus that sum, clamped the same way. Both values sit in remember blocks, so
 * they are recomputed only when their keys change. The column stacks a star badge,
 * ToeicPredictionScoreChart fed the clamped sum, ToeicPredictionDetailSection fed the raw inputs,
 * a styled summary line and SectionLabelText with the label.
 */
package app.ui.pageinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text as AnnotatedText
import components.IconBadge
import link.prirovex.mikanandroid.Strings
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Rounded card showing an icon, the page progress, the page range, a summary of the
 * total and remaining pages, and the shelf label.
 */
@Composable
public fun PageInfo(
    modifier: Modifier = Modifier,
    firstPage: Int = 0,
    pageOffset: Int = 0,
    totalPages: Int = 0,
    label: String = "",
) {
    // Both values are clamped to the supported page range.
    val logicalPage = remember(firstPage, pageOffset) {
        (firstPage + pageOffset).coerceIn(0, MAX_TOTAL_PAGES)
    }
    // Example: firstPage 10 and pageOffset 5 give logicalPage 15. With totalPages 100 this gives
    // 85, while totalPages 12 gives -3, which is clamped to 0. The upper bound also caps the
    // remaining count at 990 when totalPages is larger.
    val remainingPages = remember(logicalPage, totalPages) {
        (totalPages - logicalPage).coerceIn(0, MAX_TOTAL_PAGES)
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface, RoundedCornerShape(12.dp))
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            IconBadge(
                color = AppTheme.colors.primary,
                size = 32.dp,
            ) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = null,
                )
            }

            Spacer(modifier = Modifier.size(24.dp))

            // Receives the clamped sum, so a firstPage plus pageOffset above 990 arrives here as
            // 990.
            ToeicPredictionScoreChart(score = logicalPage)

            Spacer(modifier = Modifier.size(24.dp))

            // Gets the unclamped inputs, so its values can differ from the chart's when the sum
            // falls outside the range.
            ToeicPredictionDetailSection(
                leftScore = firstPage,
                rightScore = pageOffset,
            )

            Spacer(modifier = Modifier.size(24.dp))

            // Total pages, then the highlighted remaining count, then the trailing text.
            val summary = buildAnnotatedString {
                append(stringResource(Strings.PageInfoLogicalPageFormat, totalPages))
                withStyle(
                    SpanStyle(
                        color = AppTheme.colors.highlight,
                        fontWeight = FontWeight.Black,
                    )
                ) {
                    // Only this span gets the highlight color and black weight; the text before
                    // and after it keeps the default style.
                    append(stringResource(Strings.PageInfoRemainFormat, remainingPages))
                }
                append(stringResource(Strings.PageInfoEditAllPage))
            }
            AnnotatedText(
                modifier = Modifier.fillMaxWidth(),
                text = summary,
            )

            SectionLabelText(label = label)
        }
    }
}

/**
 * Upper bound shared by both clamps above, and private to this file.
 */
private const val MAX_TOTAL_PAGES = 990
