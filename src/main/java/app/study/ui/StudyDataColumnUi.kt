/*
 * Draws one rounded card for a study metric: a bold title at the top-left and, below it, content
 * chosen by the kind of StudyMetric passed in. renderStudyDataColumn is the public entry point,
 * and it picks one of three private helpers for day streaks, counts or elapsed time. Each helper
 * first fills an 18dp row under the card's blank first line, so cards of different kinds line up
 * their large numbers on the same row. Colors come from AppFonts.getLocalTheme(), and sizes are
 * given in dp and turned into text units with toTextUnit.
 */
package app.study.ui

import android.icu.text.NumberFormat
import app.teldavo.StudyMetric
import app.textunit.toTextUnit
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * タイトル、メッセージ、補足テキストの組み合わせまたは勉強時間のタイトル、コンテンツ、補足テキストを描画します。
 * @param modifier [Modifier] モディファイア
 * @param text [String] タイトルテキスト
 * @param studyDataColumnState [StudyMetric] 勉強量のデータ状態（メッセージまたは時間、補足テキスト）
 * @param spacing [Dp] 勉強時間の時・分・秒の間隔
 * @param emphasize [Boolean] 9桁以上の件数を小さめの太字で表示するかどうか
 */
@Composable
fun renderStudyDataColumn(
    modifier: Modifier = Modifier,
    text: String,
    studyDataColumnState: StudyMetric,
    spacing: Dp = 12.dp,
    emphasize: Boolean = true,
) {
    // The card is a Box, so the column and the title Text below are stacked on top of each other,
    // both starting at the top-left. IntrinsicSize.Max lets the card take the height its tallest
    // child needs.
    Box(
        modifier = modifier
            .height(IntrinsicSize.Max) // 高さは最大にする
            .clip(RoundedCornerShape(8.dp)) // 角丸にする
            .background(AppFonts.getLocalTheme().surfaceColor)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This blank line has the same size and line height as the title that the Box draws
            // over it, so it holds the title's 16dp row and keeps the metric content from
            // overlapping the title.
            Text(
                text = "　",
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 12.dp.toTextUnit(),
                fontWeight = FontWeight.Bold,
                lineHeight = 16.dp.toTextUnit(),
            )

            // Each StudyMetric kind maps to one helper; emphasize only reaches the count layout
            // and spacing only the time layout.
            when (studyDataColumnState) {
                is StudyMetric.Days -> {
                    renderMessageContent(studyDataColumnState)
                }
                is StudyMetric.Count -> {
                    CountContent(studyDataColumnState, emphasize)
                }
                is StudyMetric.ElapsedTime -> {
                    // N時間N分N秒
                    renderStatValues(studyDataColumnState, spacing)
                }
            }
        }
        // Drawn after the column, so it sits on top of the placeholder line at the same top-left
        // position.
        Text(
            text = text,
            color = AppFonts.getLocalTheme().secondaryColor,
            fontSize = 12.dp.toTextUnit(),
            fontWeight = FontWeight.Bold,
            lineHeight = 16.dp.toTextUnit(),
        )
    }
}

/**
 * Shows a positive change since yesterday above the count, then the count itself with thousands
 * grouping.
 */
@Composable
private fun ColumnScope.CountContent(
    state: StudyMetric.Count,
    emphasize: Boolean
) {
    // A diff of zero or below shows no text. The 18dp spacer matches the 16dp line height plus 1dp
    // of padding above and below, so the count row does not jump when the diff appears or
    // disappears.
    if (state.diffFromYesterday > 0) {
        Text(
            text = stringResource(R.string.diff_from_yesterday_format, NumberFormat.getNumberInstance(Locale.JAPAN).format(state.diffFromYesterday)),
            modifier = Modifier
                .padding(vertical = 1.dp)
                .align(Alignment.CenterHorizontally),
            color = AppFonts.getLocalTheme().primaryColor,
            fontSize = 12.dp.toTextUnit(),
            fontWeight = FontWeight.Bold,
            lineHeight = 16.dp.toTextUnit(),
        )
    } else {
        Spacer(modifier = Modifier.height(18.dp))
    }
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The length comes from the raw number without separators. So 123456789 has 9 characters
        // and is drawn as 123,456,789 at 20dp bold, while 12345678 stays at 24dp normal weight.
        val isBigNumber = emphasize && state.count.toString().length >= 9
        Text(
            text = NumberFormat.getNumberInstance(Locale.JAPAN).format(state.count),
            modifier = Modifier
                .alignByBaseline(),
            color = AppFonts.getLocalTheme().secondaryColor,
            fontSize = run { if (isBigNumber) 20.dp else 24.dp }.toTextUnit(),
            fontWeight = run { if (isBigNumber) FontWeight.Bold else FontWeight.Normal },
            lineHeight = 32.dp.toTextUnit(),
        )
    }
}

/**
 * Shows a streak as the number of days followed by the consecutive-days label.
 */
@Composable
private fun renderMessageContent(
    state: StudyMetric.Days
) {
    // Uses the same 18dp offset as the diff line in the count layout, so the numbers of both card
    // kinds sit at the same height.
    Spacer(Modifier.height(18.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // alignByBaseline on both texts puts the 24dp number and the 12dp label on one baseline
        // instead of centering them vertically.
        Text(
            text = state.days.toString(),
            modifier = Modifier.alignByBaseline(),
            color = AppFonts.getLocalTheme().secondaryColor,
            fontSize = 24.dp.toTextUnit(),
            fontWeight = FontWeight.Normal,
            lineHeight = 32.dp.toTextUnit(),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.consecutive_days_format),
            modifier = Modifier.alignByBaseline(),
            color = AppFonts.getLocalTheme().secondaryColor,
            fontSize = 12.dp.toTextUnit(),
            fontWeight = FontWeight.Bold,
            lineHeight = 16.dp.toTextUnit(),
        )
    }
}

/**
 * Shows the elapsed time as hours, minutes and seconds, each a large number followed by a small
 * unit label.
 */
@Composable
private fun renderStatValues(
    state: StudyMetric.ElapsedTime,
    spacing: Dp,
) {
    Spacer(Modifier.height(18.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only whole hours, minutes and seconds are drawn, and the sub-second part is dropped.
        // Hours are not wrapped at a day and no value is zero-padded, so 3,725 seconds shows as 1
        // hour, 2 minutes and 5 seconds.
        state.elapsedTime.toComponents { hours, minutes, seconds, _ ->
            Text(
                text = hours.toString(),
                modifier = Modifier.alignByBaseline(),
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 24.dp.toTextUnit(),
                fontWeight = FontWeight.Normal,
                lineHeight = 32.dp.toTextUnit(),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.hour_unit),
                modifier = Modifier.alignByBaseline(),
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 12.dp.toTextUnit(),
                fontWeight = FontWeight.Bold,
                lineHeight = 16.dp.toTextUnit(),
            )
            // spacing separates one value-and-unit pair from the next, while the fixed 8dp gaps
            // keep each unit close to its own number.
            Spacer(modifier = Modifier.width(spacing))
            Text(
                text = minutes.toString(),
                modifier = Modifier.alignByBaseline(),
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 24.dp.toTextUnit(),
                fontWeight = FontWeight.Normal,
                lineHeight = 32.dp.toTextUnit(),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.minute_unit),
                modifier = Modifier.alignByBaseline(),
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 12.dp.toTextUnit(),
                fontWeight = FontWeight.Bold,
                lineHeight = 16.dp.toTextUnit(),
            )
            Spacer(modifier = Modifier.width(spacing))
            Text(
                text = seconds.toString(),
                modifier = Modifier.alignByBaseline(),
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 24.dp.toTextUnit(),
                fontWeight = FontWeight.Normal,
                lineHeight = 32.dp.toTextUnit(),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.second_unit),
                modifier = Modifier.alignByBaseline(),
                color = AppFonts.getLocalTheme().secondaryColor,
                fontSize = 12.dp.toTextUnit(),
                fontWeight = FontWeight.Bold,
                lineHeight = 16.dp.toTextUnit(),
            )
        }
    }
}
