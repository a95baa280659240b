/*
 * Draws a quiz-result card reporting chapter proficiency, animating the answered percentage and
 * learned count from the chapter's old values to its new ones. On first composition the remembered
 * state holds the old ratio and count. After 300 ms a one-shot effect swaps in the new values and
 * calls onStartAnimation. The two animate*AsState values then tween toward those targets, and
 * every animated readout below, the percent text and drawProgressStats, reads them each frame. The
 * rest of the card reads uiState directly: chapter label and name, achieved message, header, image
 * with overlaid label, and navigation buttons wired to the caller's click callbacks.
 */
package app.quiz.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import app.quiz.R
import app.quiz.layout.ScreenSize
import app.learning.result.ProficiencyReportUiState
import app.learning.result.QuestionResultFooterUiState
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The opt-in is needed for basicMarquee, which Compose foundation marks with
 * ExperimentalFoundationApi and which scrolls the chapter name.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun QuestionResultHeaderProficiencyReportContent(
    modifier: Modifier = Modifier,
    uiState: ProficiencyReportUiState,
    buttonsUiState: QuestionResultFooterUiState,
    onStartAnimation: () -> Unit,
    onNextQuestionButtonClick: () -> Unit,
    onNextTestingButtonClick: () -> Unit,
) {
    // ScreenSize.from turns the current screen width in dp into the object whose imageSize and
    // labelStartPadding size the image and label near the end of the card.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenSize = ScreenSize.from(screenWidth)

    // Both ratios are capped at 1f so the percentage never exceeds 100. For example, a ratio of
    // 1.3 becomes 1.0 and shows 100.
    val ratio = uiState.wordsDiff.oldWordCount.answeredRatio.coerceAtMost(1f)
    val targetRatio = uiState.wordsDiff.newWordCount.answeredRatio.coerceAtMost(1f)
    // Digit count of the wider percentage, used to size the percentage box
    val maxLength = maxOf(
        ratio.times(100).toInt().toString().length,
        targetRatio.times(100).toInt().toString().length,
    )

    // The state is seeded with the old values so the first frame shows the previous proficiency.
    // remember has no key, so later recompositions with a new uiState do not reset it.
    var progress by remember { mutableStateOf(ratio) }
    var learnedCount by remember { mutableStateOf(uiState.wordsDiff.oldWordCount.answeredCount) }

    // With the Unit key the effect runs once per entry into composition and captures the uiState
    // of that moment. The 300 ms pause lets the card appear at its old values before the tween
    // starts. If the card leaves composition during the delay, the coroutine is cancelled and
    // onStartAnimation is never called.
    LaunchedEffect(Unit) {
        delay(300)
        progress = targetRatio
        learnedCount = uiState.wordsDiff.newWordCount.answeredCount
        onStartAnimation()
    }

    // Both animations use the same ReviewDefaults tween so the percentage, the progress stats and
    // the learned count move in step.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ReviewDefaults.tweenSpec(),
        label = "LinearProgressIndicator progress",
    )
    val animatedLearnedCount by animateIntAsState(
        targetValue = learnedCount,
        animationSpec = ReviewDefaults.tweenSpec(),
        label = "LinearProgressIndicator progress learned count",
    )
    // The conversion truncates rather than rounds. For example, an animated progress of 0.456
    // gives 45.6, which becomes 45.
    val percent = (animatedProgress * 100).toInt()

    Box(modifier = modifier.padding(bottom = 20.dp)) {
        // widthIn comes before padding, so the 16 dp inset is taken out of the capped width.
        // Content is therefore at most cardMaxWidth minus 32 dp wide. Elevation 0 keeps the card
        // flat.
        Surface(
            modifier = Modifier
                .widthIn(max = ReviewDefaults.cardMaxWidth)
                .padding(16.dp),
            shape = RoundedCornerShape(CornerSize(12.dp)),
            color = AppTheme.colors.surface,
            elevation = 0.dp,
        ) {
            Column(
                modifier = Modifier.padding(vertical = 16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(8.dp))
                // The chapter column and the percentage row are both aligned by LastBaseline. As a
                // result, the last line of the chapter text sits on the same baseline as the large
                // percentage number.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // weight(1f) gives this column whatever width remains after the spacer and the
                    // fixed-width percentage box, so long chapter names get less room instead of
                    // pushing the number off.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .alignBy(LastBaseline),
                    ) {
                        Text(
                            text = stringResource(R.string.proficiency_report_chapter_label, uiState.chapterIndex),
                            modifier = Modifier.fillMaxWidth(),
                            color = AppTheme.colors.textSecondary,
                            fontSize = dpToSp(14.dp),
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = dpToSp(20.dp),
                            overflow = TextOverflow.Ellipsis,
                        )
                        // With unlimited iterations and zero delays, a name wider than its single
                        // line scrolls continuously without pause. Names that fit stay still.
                        Text(
                            text = uiState.chapterName,
                            modifier = Modifier
                                .basicMarquee(
                                    iterations = Int.MAX_VALUE,
                                    repeatDelayMillis = 0,
                                    initialDelayMillis = 0,
                                )
                                .fillMaxWidth(),
                            color = AppTheme.colors.textPrimary,
                            fontSize = dpToSp(14.dp),
                            fontWeight = FontWeight.Bold,
                            lineHeight = dpToSp(20.dp),
                            maxLines = 1,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // The width is fixed from the wider of the start and end percentages so the
                    // box does not resize as the number counts up. For example, going from 5% to
                    // 72% gives maxLength 2 and 24 + 40 = 64 dp; reaching 100 gives 84 dp.
                    Row(
                        modifier = Modifier
                            .width(24.dp + 20.dp * maxLength)
                            .alignBy(LastBaseline)
                            .background(AppTheme.colors.surface),
                        horizontalArrangement = Arrangement.End,
                    ) {
                        // alignByBaseline keeps the 32 dp number and the 20 dp unit on one
                        // baseline despite their different sizes.
                        Text(
                            text = stringResource(R.string.proficiency_report_percent, percent),
                            modifier = Modifier.alignByBaseline(),
                            color = AppTheme.colors.textPrimary,
                            fontSize = dpToSp(32.dp),
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = dpToSp(32.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ReviewDefaults.numberTextStyle,
                        )
                        Text(
                            text = stringResource(R.string.proficiency_report_percent_unit),
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(start = 4.dp),
                            color = AppTheme.colors.textPrimary,
                            fontSize = dpToSp(20.dp),
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = dpToSp(20.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ReviewDefaults.numberTextStyle,
                        )
                    }
                }

                Spacer(Modifier.size(24.dp))
                // The animated progress and count are passed in so the stats move with the
                // percentage. totalCount stays fixed.
                drawProgressStats(animatedProgress, animatedLearnedCount, uiState.totalCount)
                Spacer(Modifier.size(8.dp))
                Text(
                    text = uiState.achievedMessage,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    color = AppTheme.colors.textSecondary,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = dpToSp(20.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.size(24.dp))
                // The divider separates the animated summary above from the report header and
                // image below.
                Divider(modifier = Modifier.background(AppTheme.colors.divider))
                ProficiencyReportHeader(Modifier.padding(16.dp), uiState)
                // The label is drawn after the image inside the same Box, so it is painted on top
                // of it. The image is pinned bottom-start, and the label is pushed right by the
                // screen-dependent start padding.
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    Image(
                        painter = painterResource(uiState.messageResId),
                        contentDescription = stringResource(R.string.proficiency_report_image_description),
                        modifier = Modifier
                            .size(screenSize.imageSize)
                            .align(Alignment.BottomStart),
                    )
                    drawLabel(
                        modifier = Modifier.padding(
                            start = screenSize.labelStartPadding,
                            top = 10.dp,
                            bottom = 10.dp,
                        ),
                        text = uiState.text,
                    )
                }
                Spacer(Modifier.size(16.dp))
                // Arguments are positional, so the callbacks must follow drawTestNavigation's
                // parameter order. The next-testing callback comes before a no-op lambda and the
                // next-question callback, and swapping them would send clicks to the wrong
                // handler.
                drawTestNavigation(
                    Modifier.padding(horizontal = 16.dp),
                    true,
                    buttonsUiState.secondaryAction,
                    onNextTestingButtonClick,
                    {},
                    onNextQuestionButtonClick,
                )
            }
        }
    }
}
