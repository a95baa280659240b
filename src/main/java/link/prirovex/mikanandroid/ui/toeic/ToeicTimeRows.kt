/*
 * Renders a two-column table of answer times: a narrow question-label cell and a wide time cell
 * split by a 1dp vertical divider. TimeLabelsHeader draws the column titles. AnswerTimeRow draws
 * one question, and QuestionRangeTimes draws a question or a range of questions. All three use the
 * same 1:2 weights, so their columns line up when stacked. Question labels that do not start with
 * "Q" are wrapped in the toeic_question_number string resource. The diff is shown in parentheses
 * after the answered time, and isDiffFaster picks its wording and color.
 */
package link.prirovex.mikanandroid.ui.toeic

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AccentColor
import link.prirovex.mikanandroid.compose.theme.DividerColor
import link.prirovex.mikanandroid.compose.theme.TextPrimaryColor
import link.prirovex.mikanandroid.compose.theme.TextSecondaryColor
import androidx.compose.ui.res.stringResource

/**
 * Shows a single label when both numbers are equal, otherwise a range label. For example, "3" and
 * "3" gives one toeic_question_number label, while "3" and "5" formats each end and passes both to
 * toeic_question_range.
 */
@Composable
fun QuestionRangeTimes(
    firstQuestionNumber: String,
    lastQuestionNumber: String,
    answeredTime: String,
    diffTime: String,
    isDiffFaster: Boolean
) {
    // IntrinsicSize.Min sizes the row to its tallest child, so the fillMaxHeight label cell and
    // divider match that height instead of taking the full incoming max height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // Numbers that already carry the "Q" prefix are shown as they are
        val questionText = if (firstQuestionNumber == lastQuestionNumber) {
            // startsWith is case-sensitive, so "q3" does not count as prefixed and gets wrapped by
            // the resource.
            if (firstQuestionNumber.startsWith("Q")) {
                firstQuestionNumber
            } else {
                stringResource(R.string.toeic_question_number, firstQuestionNumber)
            }
        } else {
            // Each end is checked on its own, so mixed input such as "Q1" and "2" still gives two
            // consistently prefixed labels.
            val firstText = if (firstQuestionNumber.startsWith("Q"))
                firstQuestionNumber
            else stringResource(R.string.toeic_question_number, firstQuestionNumber)
            val lastText = if (lastQuestionNumber.startsWith("Q"))
                lastQuestionNumber
            else stringResource(R.string.toeic_question_number, lastQuestionNumber)
            stringResource(R.string.toeic_question_range, firstText, lastText)
        }
        // With weights 1 and 2, this cell gets one third of the width left after the 1dp divider,
        // and the time cell gets two thirds.
        Text(
            text = questionText,
            modifier = Modifier
                .fillMaxHeight()
                .weight(1.0f)
                .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
            color = TextPrimaryColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Divider(
            modifier = Modifier
                .fillMaxHeight()
                .width(width = 1.dp),
            color = DividerColor
        )
        // Answered time and diff are vertically centered here, whereas AnswerTimeRow aligns them
        // to the bottom.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(2.0f)
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = answeredTime,
                color = TextPrimaryColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The parentheses and the diff are separate Texts, so only the diff text changes
            // color; the 1dp top padding is repeated on each of the three small texts.
            Text(
                text = "(",
                modifier = Modifier.padding(start = 4.dp, top = 1.dp),
                color = TextPrimaryColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // One flag selects both the faster or slower wording and the color: AccentColor only
            // when faster, otherwise the normal text color. diffTime is passed in as a format
            // argument.
            Text(
                text = stringResource(
                    if (isDiffFaster) R.string.toeic_diff_time_faster else R.string.toeic_diff_time_slower,
                    diffTime
                ),
                modifier = Modifier.padding(top = 1.dp),
                color = if (isDiffFaster) AccentColor else TextPrimaryColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = ")",
                modifier = Modifier.padding(top = 1.dp),
                color = TextPrimaryColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws one question's row inside a column so a horizontal divider can follow it. index and
 * lastIndex come from the caller and only control that divider. With the default empty
 * questionNumber, the label is the resource formatted with an empty argument, because "" does not
 * start with "Q".
 */
@Composable
fun AnswerTimeRow(
    questionNumber: String = "",
    answeredTime: String,
    diffTime: String,
    isDiffFaster: Boolean,
    index: Int,
    lastIndex: Int
) {

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {
            // Same prefix rule as QuestionRangeTimes, for a single number.
            val firstText = if (questionNumber.startsWith("Q"))
                questionNumber else stringResource(R.string.toeic_question_number, questionNumber)
            Text(
                text = firstText,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1.0f)
                    .padding(16.dp, 12.dp, 16.dp, 12.dp),
                color = TextPrimaryColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(width = 1.dp),
                color = DividerColor
            )
            // Bottom alignment lines the 16sp answered time and the 12sp diff texts up on their
            // bottom edge.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(2.0f)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(text = answeredTime, color = TextPrimaryColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(
                    text = "(",
                    modifier = Modifier.padding(start = 4.dp, top = 1.dp),
                    color = TextPrimaryColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = stringResource(
                        if (isDiffFaster) R.string.toeic_diff_time_faster else R.string.toeic_diff_time_slower,
                        diffTime
                    ),
                    modifier = Modifier.padding(top = 1.dp),
                    color = if (isDiffFaster) AccentColor else TextPrimaryColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = ")",
                    modifier = Modifier.padding(top = 1.dp),
                    color = TextPrimaryColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Separator below every row except the last one
        if (index != lastIndex) {
            // For a one-item list where index and lastIndex are both 0, no divider is drawn, and
            // the header's divider is the only separator above it.
            Divider(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Header with the same 1:2 weights, padding and vertical divider as the data rows, so its titles
 * sit above their columns. It draws its own full-width divider underneath, which separates it from
 * the first data row.
 */
@Composable
fun TimeLabelsHeader() {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {
            Text(
                text = stringResource(R.string.toeic_question_header),
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1.0f)
                    .padding(16.dp, 12.dp, 16.dp, 12.dp),
                color = TextSecondaryColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(width = 1.dp),
                color = DividerColor
            )
            // No verticalAlignment is given, so both titles use the Row default of top alignment.
            // The diff title gets a 1dp top offset like the diff texts in the rows.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(2.0f)
                    .padding(16.dp, 12.dp, 16.dp, 12.dp)
            ) {
                Text(
                    text = stringResource(R.string.toeic_answered_time_header),
                    color = TextSecondaryColor,
                    fontSize = 14.sp
                )
                Text(
                    text = stringResource(R.string.toeic_diff_time_header),
                    modifier = Modifier.padding(start = 4.dp, top = 1.dp),
                    color = TextSecondaryColor,
                    fontSize = 12.sp
                )
            }
        }
        // Unlike AnswerTimeRow, this divider is unconditional because the header is always
        // followed by rows.
        Divider(modifier = Modifier.fillMaxWidth())
    }
}
