/*
 * Builds a card that asks the user when to review the questions they missed, then lets them skip
 * or confirm. The public composable at the bottom stacks a heading with a forgetting-curve
 * message, a timer selector and two buttons, and passes its callbacks straight down to them. The
 * selector stores the chosen SelectTimerOption as the current page of a pager state. Arrow taps
 * and horizontal drags both move that page, and a snapshot flow of the page reports each new
 * option through onTimeChange, starting with In20Minutes when the card first appears. onShow runs
 * once when the card enters composition.
 */
package chart

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import app.ui.button.PrirovexConvexButton
import app.ui.button.ButtonStyle
import chart.model.SelectTimerOption
import app.quiz.ui.ReviewDefaults
import widget.CircleIconButton
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.R as ResourceR
import app.ui.unit.dpToSp

/**
 * Shows one option as a large value followed by a smaller label, between prev and next arrow
 * buttons. isPrev and isNext mark the first and last option. When one is set, that arrow's tint
 * and background drop to 30% alpha, and its onClick is wired the same way either way.
 */
@Composable
private fun TimeOptionRow(
    beforeReviewText: String = "",
    afterReviewText: String = "",
    isNext: Boolean = false,
    isPrev: Boolean = false,
    onPrev: () -> Unit = {},
    onNext: () -> Unit = {},
) {
    val prevAlpha = if (isPrev) 0.3f else 1.0f
    val nextAlpha = if (isNext) 0.3f else 1.0f
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircleIconButton(
            iconRes = R.drawable.ic_prev,
            iconTint = AppTheme.colors.iconButtonContent.copy(alpha = prevAlpha),
            backgroundColor = AppTheme.colors.iconButtonBackground.copy(alpha = prevAlpha),
            onClick = onPrev,
        )
        Spacer(Modifier.size(24.dp))
        // The inner Row lets both texts use alignByBaseline, so the 24sp value and the 14sp label
        // share one text baseline instead of being centered against each other.
        Row {
            Text(
                text = beforeReviewText,
                modifier = Modifier.alignByBaseline(),
                color = AppTheme.colors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                text = afterReviewText,
                modifier = Modifier.alignByBaseline(),
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.size(24.dp))
        CircleIconButton(
            iconRes = R.drawable.ic_next,
            iconTint = AppTheme.colors.iconButtonContent.copy(alpha = nextAlpha),
            backgroundColor = AppTheme.colors.iconButtonBackground.copy(alpha = nextAlpha),
            onClick = onNext,
        )
    }
}

/**
 * Each button has weight(1f), so the two split equally the width left after the 16dp side padding
 * and the 12dp gap.
 */
@Composable
private fun SkipAndNextButtons(
    onClickSkip: () -> Unit = {},
    onClickFix: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The skip button uses the Secondary style, while the confirm-and-next button keeps the
        // default style.
        PrirovexConvexButton(
            modifier = Modifier
                .weight(1f)
                .height(52.dp),
            text = "スキップ",
            buttonType = ButtonStyle.Secondary,
            onClick = onClickSkip,
        )
        PrirovexConvexButton(
            modifier = Modifier
                .weight(1f)
                .height(52.dp),
            text = "決定して次へ",
            onClick = onClickFix,
        )
    }
}

/**
 * Holds the heading text and then the forgetting-curve message, with 32dp of space above and
 * between them.
 */
@Composable
private fun ReviewPromptHeader() {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.size(32.dp))
        Text(
            text = "わからなかった問題の\n復習時間を決めておこう！",
            color = AppTheme.colors.textPrimary,
            fontSize = dpToSp(20.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = dpToSp(28.dp),
        )
        Spacer(Modifier.size(32.dp))
        ForgettingCurveMessage()
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TotalReviewDeclarationSelectTimer(
    modifier: Modifier = Modifier,
    onSelect: (SelectTimerOption) -> Unit = {},
) {
    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        val coroutineScope = rememberCoroutineScope()
        // Each page is the SelectTimerOption at that index in entries, so currentPage is the
        // selected option. The start page is the index of In20Minutes, and pageCount reads
        // entries.size. Adding or reordering options therefore changes both the range and the
        // start position.
        val pagerState = rememberPagerState(
            initialPage = SelectTimerOption.entries.indexOf(SelectTimerOption.In20Minutes),
                pageCount = { SelectTimerOption.entries.size },
        )

        // snapshotFlow emits the current page on first collection and afterwards only when it
        // changes. So onSelect gets In20Minutes once at start, then one call for each later page
        // move.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.collectLatest { page ->
                onSelect(SelectTimerOption.entries[page])
            }
        }

        // Swipes are read here on the Column rather than by the pager, because the pager has user
        // scrolling turned off.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // Swipe to change next/prev
                    var dragX = 0f
                    // dragX adds up horizontal movement from the start of the drag. At drag end, a
                    // positive total (finger moved right) steps back one option, and any other
                    // total, zero included, steps forward one. For example, moves of +30 and −10
                    // sum to +20, so the previous option is shown.
                    detectHorizontalDragGestures(
                        onDragStart = { dragX = 0f },
                        onDragEnd = {
                            if (dragX > 0f) {
                                // onDragEnd is not a suspend lambda and scrollToPage is a suspend
                                // call, so each step is launched in the remembered composition
                                // scope.
                                coroutineScope.launch {
                                    pagerState.scrollToPage(pagerState.currentPage - 1)
                                }
                            } else {
                                coroutineScope.launch {
                                    pagerState.scrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        },
                        onHorizontalDrag = { _, dragAmount ->
                            dragX += dragAmount
                        },
                    )
                },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The pager renders empty pages. It only holds the current index and the page range
            // that the text and the arrows read.
            HorizontalPager(
                state = pagerState,
                userScrollEnabled = false,
            ) { }
            Spacer(Modifier.size(28.dp))
            // The text and the arrow states read pagerState.currentPage directly, so they
            // recompose whenever the page changes. With N options, isPrev is true at page 0 and
            // isNext is true at page N − 1. For example, with four options the last page is 3.
            TimeOptionRow(
                beforeReviewText = SelectTimerOption.entries[pagerState.currentPage].displayTime.toString(),
                afterReviewText = SelectTimerOption.entries[pagerState.currentPage].displayText,
                isPrev = pagerState.currentPage == 0,
                isNext = pagerState.currentPage == SelectTimerOption.entries.size - 1,
                onPrev = {
                    coroutineScope.launch {
                        pagerState.scrollToPage(pagerState.currentPage - 1)
                    }
                },
                onNext = {
                    coroutineScope.launch {
                        pagerState.scrollToPage(pagerState.currentPage + 1)
                    }
                },
            )
        }
    }
}

/**
 * Shows a message saying people forget seventy percent in a day and should review while they still
 * remember, next to a 72dp hint image. The text gets weight(1f), so the image keeps its fixed size
 * and the text takes the rest of the row.
 */
@Composable
private fun ForgettingCurveMessage() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ReviewDeclarationText(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            text = buildAnnotatedString {
                append("人は1日で")
                // Only the phrase about forgetting seventy percent gets the emphasis color and
                // bold weight. The rest uses the style set in ReviewDeclarationText.
                withStyle(style = SpanStyle(color = AppTheme.colors.emphasis, fontWeight = FontWeight.Bold)) {
                    append("7割忘れる")
                }
                append("らしいよ...！\n思い出せるうちに復習しよう！")
            },
        )
        Spacer(Modifier.size(6.dp))
        Image(
            painter = painterResource(ResourceR.drawable.img_review_hint),
            contentDescription = stringResource(ResourceR.string.review_hint_image_description),
            modifier = Modifier.size(72.dp),
        )
    }
}

/**
 * Layers the text over a background image in one Box. The image takes its height from the full
 * width through ContentScale.FillWidth, and the text is centered on top. AutoSizeText gets three
 * candidate sizes, from 12 down to 8 (converted with dpToSp), and a two-line limit.
 */
@Composable
private fun ReviewDeclarationText(modifier: Modifier = Modifier, text: AnnotatedString) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.bg_review_declaration),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        AutoSizeText(
            text = text,
            modifier = Modifier.padding(start = 1.dp, end = 14.dp),
            fontSizes = listOf(dpToSp(12.dp), dpToSp(10.dp), dpToSp(8.dp)),
            maxLines = 2,
            style = TextStyle(
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.Bold,
                lineHeight = dpToSp(16.dp),
            ),
        )
    }
}

/**
 * Entry point for the card. onTimeChange goes to the selector, and onClickSkip and onClickFix go
 * to the buttons.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
fun QuestionResultHeaderTotalReviewDeclarationContent(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
    onClickSkip: () -> Unit = {},
    onTimeChange: (SelectTimerOption) -> Unit = {},
    onClickFix: () -> Unit = {},
    onShow: () -> Unit = { },
) {
    // Keyed on Unit, so onShow runs once each time the card enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { onShow() }

    Box(
        modifier = modifier.padding(bottom = 20.dp),
    ) {
        // widthIn comes before padding, so the 16dp padding lies inside the max width but outside
        // the Surface's shape and color. The visible card is therefore at most cardMaxWidth minus
        // 32dp wide.
        Surface(
            modifier = Modifier
                .widthIn(max = ReviewDefaults.cardMaxWidth)
                .padding(16.dp),
            shape = RoundedCornerShape(12.dp),
            color = AppTheme.colors.surface,
            elevation = 0.dp,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                ReviewPromptHeader()
                Spacer(modifier = Modifier.size(20.dp))
                TotalReviewDeclarationSelectTimer(onSelect = onTimeChange)
                Spacer(modifier = Modifier.size(28.dp))
                SkipAndNextButtons(onClickSkip = onClickSkip, onClickFix = onClickFix)
                Spacer(Modifier.size(16.dp))
            }
        }
    }
}
