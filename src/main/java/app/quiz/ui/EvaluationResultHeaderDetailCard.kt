/*
 * Shows an evaluation result card whose big percentage figure and progress bar count up from zero
 * to the ratio in uiState. A saveable random key starts a LaunchedEffect that waits 300 ms and
 * then sets progressActual to the ratio. animateFloatAsState tweens toward that target, and the
 * same animated value drives both the percentage text and LinearProgressIndicator, so the two stay
 * in step.
 */
package app.quiz.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.learning.result.EvaluationResultHeaderUiState
import resources.R
import app.ui.unit.dpToSp

@Composable
fun EvaluationResultHeaderDetailCard(
    modifier: Modifier = Modifier,
    uiState: EvaluationResultHeaderUiState,
) {
    val progressRatio: Float = uiState.progressRatio
    // The random key is generated once and then restored by rememberSaveable, so it keeps the same
    // value across recreation and acts as the identity for the progress state and the effect
    // below.
    val updateEvent: String = rememberSaveable { UUID.randomUUID().toString() }
    // This starts at 0f so the first frame shows an empty bar and 0 percent, which gives the
    // animation its starting point. Because it is saveable under updateEvent, a restored screen
    // resumes from the saved target rather than from zero.
    var progressActual: Float by rememberSaveable(updateEvent) { mutableStateOf(value = 0f) }

    // The effect captures progressRatio when it launches. Its only key is updateEvent, so a later
    // change to uiState.progressRatio does not relaunch it.
    LaunchedEffect(updateEvent) {
        // The 300 ms pause keeps the target at zero briefly, so the tween starts after the card
        // has appeared instead of jumping on the first frame.
        delay(timeMillis = 300)
        progressActual = progressRatio
    }

    val progress: Float by animateFloatAsState(
        targetValue = progressActual,
        animationSpec = ReviewDefaults.tweenSpec(),
        label = "LinearProgressIndicator progress",
    )

    // toInt truncates toward zero, so an animated value of 0.456 shows as 45, and the label climbs
    // through whole numbers while the tween runs.
    val progressPercent = (progress * 100).toInt()

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = AppFonts.theme.surface,
        elevation = 0.dp,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.height(20.dp))

            Box(
                modifier = Modifier.background(
                    color = AppFonts.theme.labelBackground,
                    shape = RoundedCornerShape(32.dp),
                ),
            ) {
                Text(
                    text = stringResource(R.string.evaluation_result_label),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = AppFonts.theme.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // alignByBaseline on both texts puts the 40 dp number and the 28 dp suffix on one
            // shared baseline, not on the same top or centre.
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = stringResource(R.string.evaluation_result_percent, progressPercent),
                    modifier = Modifier.alignByBaseline(),
                    color = AppFonts.theme.accent,
                    fontSize = dpToSp(40.dp),
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(40.dp),
                    style = ReviewDefaults.numberTextStyle,
                )
                Text(
                    text = stringResource(R.string.evaluation_result_percent_suffix),
                    modifier = Modifier.alignByBaseline().padding(start = 4.dp),
                    color = AppFonts.theme.accent,
                    fontSize = dpToSp(28.dp),
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(28.dp),
                    style = ReviewDefaults.numberTextStyle,
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // The subtitle is limited to one line and ellipsized, so a long string cannot push the
            // progress bar down.
            Text(
                text = uiState.subtitle,
                modifier = Modifier.padding(start = 4.dp),
                color = AppFonts.theme.textPrimary,
                fontSize = dpToSp(14.dp),
                fontWeight = FontWeight.Medium,
                lineHeight = dpToSp(20.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ReviewDefaults.numberTextStyle,
            )

            Spacer(modifier = Modifier.height(4.dp))

            // The bar gets the animated value rather than progressActual, so it fills at the same
            // pace as the percentage text above it.
            LinearProgressIndicator(progress, uiState.thresholds)

            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
