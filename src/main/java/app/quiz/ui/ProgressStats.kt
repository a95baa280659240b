/*
 * Draws a rounded progress bar with the correct-answer count over its start edge. While the bar is
 * not nearly full, it also shows the total count over its end edge. Both labels use the same
 * string resource with different numbers, and the colors come from the app theme.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.IconResources2

/**
 * progress is the filled fraction from 0 to 1. The two counts are only shown as text and are never
 * used to compute the bar.
 */
@Composable
internal fun drawProgressStats(
    progress: Float,
    allCorrectCount: Int,
    totalCount: Int
) {
    // The Box stacks its children, so both labels draw on top of the 20 dp bar.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(20.dp),
    ) {
        // RoundedCornerShape(50) means 50 percent corners, so the clip gives the bar fully round
        // ends.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .clip(RoundedCornerShape(50)),
            color = AppFonts.localTheme.progressBar,
            backgroundColor = AppFonts.localTheme.divider,
        )

        // The correct count is pinned to the start edge with the same padding as the total label
        // at the end.
        drawLabeledText(
            Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .padding(start = 8.dp, top = 1.dp, end = 8.dp)
                .align(Alignment.CenterStart),
            stringResource(IconResources2.allCorrectCount, allCorrectCount),
            AppFonts.localTheme.progressBar,
        )

        // 進捗が0.85以下のときだけ合計数を右端に表示する
        if (progress <= 0.85f) {
            // The 14 dp sizes are converted to sp through the current density, so the label keeps
            // its size whatever the user's font scale is. For example, at fontScale 1.3 it becomes
            // about 10.8 sp.
            val density = LocalDensity.current
            val fontSize = with(density) { 14.dp.toSp() }
            val lineHeight = with(density) { 14.dp.toSp() }
            // The total reuses the allCorrectCount format with totalCount and is drawn in the
            // subdued subText color.
            Text(
                text = stringResource(IconResources2.allCorrectCount, totalCount),
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight()
                    .padding(start = 8.dp, top = 1.dp, end = 8.dp)
                    .align(Alignment.CenterEnd),
                style = TextStyle(
                    color = AppFonts.localTheme.subText,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.nunitoFontList,
                    textAlign = TextAlign.Center,
                    lineHeight = lineHeight,
                    platformStyle = ReviewDefaults.platformTextStyle,
                )
            )
        }
    }
}
