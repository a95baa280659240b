/*
 * Renders a rounded card that stacks a study streak summary above a weekly bar chart, separated by
 * a themed divider. Two remembered Boolean toggles drive the children. The streak toggle flips on
 * every click of the summary and of the chart's bars, so both children share that one piece of
 * state. The bar chart toggle is flipped at most once per composition, from a launched effect, and
 * only when SeenFlag reports not seen; the effect then calls markSeen.
 */
package app.study.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.teldavo.DailyStudyDataState
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun StudyStreakAndBarChart(
    modifier: Modifier = Modifier,
    currentStreak: Int,
    bestStreak: Int,
    isActive: Boolean = false,
    weeklyStudyData: List<DailyStudyDataState>,
    maxValue: Int,
    targetValue: Int,
    highlightIndex: Int,
) {
    // Passed to the summary as its isActive, while this function's own isActive parameter goes to
    // isRecord instead; both click callbacks below flip this same value.
    var streakAnimationTrigger by remember { mutableStateOf(false) }

    var barChartAnimationTrigger by remember { mutableStateOf(false) }

    // The bar chart animation is triggered only while the seen flag is not yet set
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this block once each time the composable enters composition
        // and not on recomposition, because its key never changes.
        if (!SeenFlag.isSeen()) {
            barChartAnimationTrigger = !barChartAnimationTrigger
            SeenFlag.markSeen()
        }
    }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(AppFonts.getLocalTheme().cardBackground)
    ) {
        StudyStreakSummary(
            currentDays = currentStreak,
            bestDays = bestStreak,
            isRecord = isActive,
            isActive = streakAnimationTrigger,
            onClick = { streakAnimationTrigger = !streakAnimationTrigger }
        )

        Divider(color = AppFonts.getLocalTheme().divider)

        BarChartGraph(
            modifier = Modifier.padding(
                start = 8.dp,
                top = 12.dp,
                end = 12.dp,
                bottom = 12.dp
            ),
            weeklyStudyData = weeklyStudyData,
            maxValue = maxValue,
            targetValue = targetValue,
            highlightIndex = highlightIndex,
            graphHeight = 260.dp,
            animationTriggered = barChartAnimationTrigger,
            onBarClicked = { streakAnimationTrigger = !streakAnimationTrigger }
        )
    }
}
