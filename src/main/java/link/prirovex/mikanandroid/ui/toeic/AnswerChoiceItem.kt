/*
 * Renders one answer choice as a full-width row whose tint and leading marker both follow the
 * AnswerResult, followed by the choice's English and Japanese text. A correct answer gets a tinted
 * row with an outlined ring, an incorrect one a tinted row with an icon, and an unanswered one a
 * transparent row with the choice title inside a filled circle. The text shown depends only on
 * which of the two strings are blank, not on the answer status.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.correctColor
import link.prirovex.mikanandroid.compose.theme.incorrectColor
import link.prirovex.mikanandroid.compose.theme.noneBackgroundColor
import link.prirovex.mikanandroid.compose.theme.textColor
import app.ixsanex.log.AnswerResult

@Composable
fun AnswerChoiceItem(
    answerStatus: AnswerResult,
    choiceTitle: String,
    englishContent: String,
    japaneseContent: String,
) {
    // The None state stays transparent, so an unanswered row shows whatever lies behind it.
    val unitColor = when (answerStatus) {
        AnswerResult.Correct -> correctColor()
        AnswerResult.Incorrect -> incorrectColor()
        AnswerResult.None -> Color.Transparent
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(unitColor),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .padding(16.dp)
                .wrapContentSize(),
        ) {
            // The 28.dp fallback circle equals the 20.dp markers plus 4.dp padding on each side,
            // so the leading column keeps the same width in every state.
            when (answerStatus) {
                AnswerResult.Correct -> Box(
                    modifier = Modifier.padding(4.dp)
                ) {
                    // The correct state is marked only by this ring; it carries no text or image.
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .border(3.dp, borderColor, CircleShape),
                    )
                }

                AnswerResult.Incorrect -> Box(
                    modifier = Modifier.padding(4.dp)
                ) {
                    // With a null contentDescription, accessibility services do not announce this
                    // icon.
                    Image(
                        painter = painterResource(id = DrawableIds.iconIncorrect),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                }

                else -> Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(noneBackgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    // Only the unanswered state shows the choice title; the answered states
                    // replace it with a marker.
                    Text(
                        text = choiceTitle,
                        color = textColor,
                        fontSize = 16.sp,
                    )
                }
            }
        }

        // Joins both texts with a line break only when both are present
        val body = when {
            // For example, English "Hello" with Japanese " " gives just "Hello"; if both are
            // blank, the blank Japanese text is passed on.
            englishContent.isBlank() -> japaneseContent
            japaneseContent.isBlank() -> englishContent
            else -> "$englishContent<br>$japaneseContent"
        }
        // Start padding is left out because the marker Box's 16.dp padding already separates the
        // text from the marker.
        ShowText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, end = 16.dp, bottom = 16.dp),
            text = body
        )
    }
}
