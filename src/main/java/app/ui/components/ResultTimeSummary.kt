/*
 * Lays out the rows of a table of question answer times: a header row, a row for a single question
 * and a row for a range of questions. Every row splits into a narrow left cell (weight 1) and a
 * wider right cell (weight 2) with a 1dp vertical divider between them, so stacked rows line up as
 * two columns. Callers pass times already formatted as strings; these functions only pick string
 * resources and colors. ResultHeader always ends with a full-width divider, and AnswerTimeSummary
 * adds one below each item except the one whose index equals lastIndex, so a list is expected to
 * draw the header first and then its items.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.base.IconResources2
import link.prirovex.mikanandroid.compose.theme.dividerColor
import link.prirovex.mikanandroid.compose.theme.headerTextColor
import link.prirovex.mikanandroid.compose.theme.highlightTextColor
import link.prirovex.mikanandroid.compose.theme.primaryTextColor

/**
 * Draws one row that labels a span of questions, from the first to the last number, beside the
 * answered time and its difference from the allowed time.
 */
@Composable
internal fun QuestionRangeSummary(
    firstQuestionNumber: String,
    lastQuestionNumber: String,
    answeredTime: String,
    diffTime: String,
    isOverTime: Boolean
) {
    // The check is case-sensitive. A value such as "Q3" is used unchanged, while "3" or "q3" is
    // passed as the argument of questionNumberFormat, so the prefix is never added twice.
    val questionRange = if (firstQuestionNumber.startsWith("Q")) {
        firstQuestionNumber
    } else {
        stringResource(IconResources2.questionNumberFormat, firstQuestionNumber)
    }
    val lastQuestion = if (lastQuestionNumber.startsWith("Q")) {
        lastQuestionNumber
    } else {
        stringResource(IconResources2.questionNumberFormat, lastQuestionNumber)
    }
    // IntrinsicSize.Min fixes the row height to its children's minimum intrinsic height, which
    // gives the fillMaxHeight divider and cells a bounded height, so the divider spans the full
    // height of the taller cell.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With weight 1 here and weight 2 on the right cell, the left cell gets one third of the
        // width left after the 1dp divider. Its 24dp side padding is wider than the 16dp used by
        // the other rows.
        Text(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
            text = stringResource(IconResources2.questionRangeFormat, questionRange, lastQuestion),
            color = primaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Divider(
            modifier = Modifier
                .fillMaxHeight()
                .width(1.dp),
            color = dividerColor()
        )

        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(2f)
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = answeredTime, color = primaryTextColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            // The parentheses are separate Text elements, so only the difference text between them
            // takes the highlight color. The 1dp bottom padding lifts the 12sp glyphs a little
            // beside the 16sp time.
            Text(
                text = "(",
                modifier = Modifier.padding(start = 4.dp, bottom = 1.dp),
                color = primaryTextColor(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // isOverTime chooses both the format resource and the color, so an over-time
            // difference is always formatted and highlighted together.
            Text(
                text = stringResource(
                    id = if (isOverTime) {
                        IconResources2.overTimeDiffFormat
                    } else {
                        IconResources2.withinTimeDiffFormat
                    }, diffTime
                ),
                color = if (isOverTime) {
                    highlightTextColor()
                } else {
                    primaryTextColor()
                },
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = ")",
                modifier = Modifier.padding(bottom = 1.dp),
                color = primaryTextColor(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws one row for a single question in the same two-cell layout. index and lastIndex affect only
 * the trailing divider. With the default empty questionNumber, the text does not start with "Q",
 * so questionNumberFormat is filled with an empty argument.
 */
@Composable
internal fun AnswerTimeSummary(
    questionNumber: String = "",
    answeredTime: String,
    diffTime: String,
    isOverTime: Boolean,
    index: Int,
    lastIndex: Int
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                text = if (questionNumber.startsWith("Q")) {
                    questionNumber
                } else {
                    stringResource(IconResources2.questionNumberFormat, questionNumber)
                },
                color = primaryTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = dividerColor()
            )
            // Unlike the header, this cell centers its content vertically. The larger 16sp time
            // and the 12sp parts then share a midline.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(2f)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = answeredTime, color = primaryTextColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold
                )
                Text(
                    text = "(",
                    modifier = Modifier.padding(start = 4.dp, bottom = 1.dp),
                    color = primaryTextColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // The same rule applies here as in the range row: the resource and the highlight
                // color both follow isOverTime.
                Text(
                    text = stringResource(
                        id = if (isOverTime) {
                            IconResources2.overTimeDiffFormat
                        } else {
                            IconResources2.withinTimeDiffFormat
                        }, diffTime
                    ),
                    color = if (isOverTime) {
                        highlightTextColor()
                    } else {
                        primaryTextColor()
                    },
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = ")",
                    modifier = Modifier.padding(bottom = 1.dp),
                    color = primaryTextColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The separator is left out only for the item whose index equals lastIndex. If the
        // caller's indices never match, for example lastIndex -1 for an empty list, every item
        // gets a separator.
        if (index != lastIndex) {
            Divider(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Draws the column labels that sit above the rows, using the same weight 1 and weight 2 split so
 * its divider lines up with theirs. The text uses headerTextColor and normal weight instead of
 * bold.
 */
@Composable
internal fun ResultHeader() {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                text = stringResource(id = IconResources2.questionHeaderLabel),
                color = headerTextColor(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = dividerColor()
            )
            // The labels here align to the top, while the data rows center theirs. The 1dp top
            // padding on the smaller diff label moves it slightly toward the answered-time label's
            // baseline.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(2f)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = IconResources2.answeredTimeHeaderLabel), color = headerTextColor(), fontSize = 14.sp
                )
                Text(
                    text = stringResource(id = IconResources2.diffTimeHeaderLabel),
                    modifier = Modifier.padding(start = 4.dp, top = 1.dp),
                    color = headerTextColor(),
                    fontSize = 12.sp
                )
            }
        }
        // This divider is always drawn, so it separates the header from the first item. Items do
        // not draw a divider above themselves.
        Divider(modifier = Modifier.fillMaxWidth())
    }
}
