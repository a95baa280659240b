/*
 * Renders two animated score cells side by side, split by a thin vertical divider. Each cell keeps
 * its own Animatable that starts at 0 and counts up to its score over 800 ms. The cell shows the
 * truncated integer of the current value. The row places the rightScore cell first and the
 * leftScore cell second, each paired with its matching label resource.
 */
package app.ui.pageinfo

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Divider
import androidx.compose.material.Text
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.R
import androidx.compose.ui.res.stringResource

@Composable
fun ToeicPredictionDetailScoreCell(modifier: Modifier = Modifier, score: Int = 0, label: String = "") {
    // Because this is remembered, the same Animatable survives recomposition. Starting at 0f, the
    // number counts up from 0 on first display.
    val count = remember { Animatable(0f) }
    // Keyed on score, so a later change to score animates from the current value to the new
    // one.
    LaunchedEffect(key1 = score) {
        // For example, a score of 600 rises quickly at first and then eases into 600 after 800 ms
        // with no start delay.
        count.animateTo(
            targetValue = score.toFloat(),
            animationSpec = tween(800, 0, FastOutSlowInEasing),
        )
    }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            label,
            fontSize = 14.sp,
            color = AppTheme.colors.subText,
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp,
        )
        Spacer(Modifier.height(2.dp))
        // toInt truncates toward zero, so 599.7 mid-animation shows 599. Reading count.value here
        // recomposes this Text on every animation frame.
        Text(
            text = count.value.toInt().toString(),
            fontSize = 24.sp,
            color = AppTheme.colors.text,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = AppTheme.fontFamily,
        )
    }
}

@Composable
fun ToeicPredictionDetailSection(modifier: Modifier = Modifier, leftScore: Int = 0, rightScore: Int = 0) {
    // IntrinsicSize.Min gives the row the height of its tallest cell, so the divider's
    // fillMaxHeight has a bounded height to fill.
    Row(modifier = modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
        ToeicPredictionDetailScoreCell(
            modifier = Modifier.weight(1f),
            score = rightScore,
            label = stringResource(R.string.toeic_prediction_detail_right_score_label),
        )
        Divider(
            modifier = Modifier.width(2.dp).fillMaxHeight().clip(RoundedCornerShape(8.dp)),
            color = AppTheme.colors.divider,
        )
        ToeicPredictionDetailScoreCell(
            modifier = Modifier.weight(1f),
            score = leftScore,
            label = stringResource(R.string.toeic_prediction_detail_left_score_label),
        )
    }
}
