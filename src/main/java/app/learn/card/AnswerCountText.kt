/*
 * Shows the correct and wrong answer counts on one bold line. It fills both numbers, correct
 * first, into the format string resource ResourceIds.answerCountText and colours the text with the
 * theme's answer count colour.
 */
package app.learn.card

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.answerCountColor

@Composable
fun AnswerCountText(
    modifier: Modifier = Modifier,
    correctCount: Int,
    wrongCount: Int,
) {
    val text = stringResource(ResourceIds.answerCountText, correctCount, wrongCount)
    Text(
        text = text,
        modifier = modifier,
        color = answerCountColor(),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 24.sp,
    )
}
