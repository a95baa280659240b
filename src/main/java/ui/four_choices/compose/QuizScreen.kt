/*
 * Renders one four-choice quiz question from a FourChoicesUiState and a
 * FourChoicesProgressUiState, and reports every tap back through caller-supplied callbacks.
 * quizScreen shows the dialog for the current dialogType, then picks quizLayout or
 * compactQuizLayout by screen height. Both layouts build the same tree: a header, then either a
 * loading spinner or a body made of a question area, a row of actions and the answer buttons with
 * an optional red sheet over them. Nothing is stored here: every value comes from the two state
 * objects on each recomposition, and any change of state happens in the caller through the
 * callbacks.
 */
package ui.four_choices.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import link.prirovex.mikanandroid.compose.theme.AppFonts
import learning.button.LearningButton
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.OnRedSheet
import link.prirovex.mikanandroid.compose.theme.RedSheet
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesProgressUiState
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesUiState
import onboarding.ui.OnboardingDialog as quizDialog

/**
 * Entry point of the quiz screen. It forwards every state object and callback unchanged to the
 * chosen layout. The two dialog callbacks default to no-ops, so a caller that never sets a
 * dialogType can leave them out.
 */
@Composable
fun quizScreen(
    modifier: Modifier = Modifier,

    uiState: FourChoicesUiState,
    progressUiState: FourChoicesProgressUiState,

    onClickClose: () -> Unit,
    onClickSetting: () -> Unit,
    onClickAnswer: (Int, String) -> Unit,
    onClickQuestionText: () -> Unit,
    onClickSkip: () -> Unit,
    onClickBookmark: (Boolean) -> Unit,
    onClickRedSheet: () -> Unit,
    onClickDialogPositive: () -> Unit = {},
    onClickDialogNegative: () -> Unit = {},
) {
    // Read from the current Configuration, so a change such as rotation recomposes this function
    // and can switch layouts; a screen 800dp tall in portrait may be well under 600dp in
    // landscape.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp

    // Called before either layout and on every recomposition, so the dialog does not depend on
    // which layout is shown; the dialogType is passed through untouched.
    quizDialog(uiState.dialogType, onClickDialogPositive, onClickDialogNegative)

    // 画面の高さが600dp以下の端末ではコンパクトなレイアウトにする
    if (screenHeightDp <= 600) {
        // The check is inclusive, so a screen exactly 600dp high already gets the compact layout.
        compactQuizLayout(
            modifier = modifier,
            uiState = uiState,
            progressUiState = progressUiState,
            onClickClose = onClickClose,
            onClickSetting = onClickSetting,
            onClickAnswer = onClickAnswer,
            onClickQuestionText = onClickQuestionText,
            onClickSkip = onClickSkip,
            onClickBookmark = onClickBookmark,
            onClickRedSheet = onClickRedSheet,
        )
    } else {
        // Taller screens get the roomier layout; it takes exactly the same parameters, so a new
        // callback has to be added to both branches.
        quizLayout(
            modifier = modifier,
            uiState = uiState,
            progressUiState = progressUiState,
            onClickClose = onClickClose,
            onClickSetting = onClickSetting,
            onClickAnswer = onClickAnswer,
            onClickQuestionText = onClickQuestionText,
            onClickSkip = onClickSkip,
            onClickBookmark = onClickBookmark,
            onClickRedSheet = onClickRedSheet,
        )
    }
}

/**
 * Full-size layout used when the screen is taller than 600dp. The body is a column whose question
 * area takes the height left over after the fixed action row and the answer buttons.
 */
@Composable
fun quizLayout(
    modifier: Modifier = Modifier,
    uiState: FourChoicesUiState,
    progressUiState: FourChoicesProgressUiState,
    onClickClose: () -> Unit,
    onClickSetting: () -> Unit,
    onClickAnswer: (Int, String) -> Unit,
    onClickQuestionText: () -> Unit,
    onClickSkip: () -> Unit,
    onClickBookmark: (Boolean) -> Unit,
    onClickRedSheet: () -> Unit,
) {
    // BoxWithConstraints exposes maxWidth, which the width check below reads.
    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
    ) {
        // Inclusive width threshold: 360dp counts as small and 361dp does not. It sets the bottom
        // padding and is also passed on to each answer button.
        val isSmallScreen = maxWidth <= 360.dp
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background),
        ) {
            // The header receives the negation of isActionsHidden, so it gets true when the
            // actions are to be shown.
            ToeicScoreHeader(progressUiState.progress, !uiState.isActionsHidden, onClickClose, onClickSetting)

            // While loading, the whole body is replaced by a spinner; weight(1f) gives it all the
            // height under the header, so it sits centred in that space.
            if (uiState.isVisibleLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.wrapContentSize(),
                        color = AppTheme.colors.primary,
                    )
                }
            } else {
                // Example: a 360dp-wide phone gets 20dp under the answer buttons, and a 411dp-wide
                // one gets 32dp.
                val bottomPadding = if (isSmallScreen) 20.dp else 32.dp
                // Holds three children (question area, action row, answer block) with 16dp between
                // each pair.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 32.dp, bottom = bottomPadding),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // weight(1f) lets the question area absorb whatever height the fixed-size
                    // siblings leave, so more or taller answer buttons shrink the space left for
                    // the question.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // With this 22dp gap, the 26dp pill or spacer and the 16dp gap below,
                            // the progress text always starts 64dp below the top of the question
                            // area.
                            Spacer(modifier = Modifier.size(22.dp))
                            // An empty streak text is treated as "no streak"; the 26dp spacer in
                            // the else branch matches the pill height so the progress text does
                            // not jump when the pill appears or disappears.
                            if (uiState.continuousCorrectText.isNotEmpty()) {
                                Text(
                                    text = uiState.continuousCorrectText,
                                    modifier = Modifier
                                        .height(26.dp)
                                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp))
                                        .padding(horizontal = 24.dp)
                                        .padding(vertical = 4.dp),
                                    color = AppTheme.colors.subText,
                                    fontSize = 12.sp,
                                )
                            } else {
                                Spacer(
                                    modifier = Modifier.height(
                                        26.dp,
                                    ),
                                )
                            }
                            Spacer(modifier = Modifier.size(16.dp))
                            Text(
                                text = uiState.progressText,
                                color = AppTheme.colors.text,
                                fontSize = 16.sp,
                            )
                            // Takes the height left after the pill and the progress text; the
                            // question text or the listening animation fills it.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                            ) {
                                // Both lists run from largest to smallest and are handed to
                                // AutoSizeText as they are. A fontScale of exactly 1.0 still uses
                                // the full list that starts at 36sp. Under linear scaling, 28sp at
                                // a fontScale of 1.3 renders at about 36.4dp, close to the 36sp
                                // start used at the default scale.
                                if (uiState.isVisibleQuestionText) {
                                    // 文字サイズの設定が大きい場合は小さめのサイズから選ぶ
                                    val fontSizes = if (LocalDensity.current.fontScale > 1f) {
                                        listOf(28.sp, 24.sp, 20.sp, 16.sp, 12.sp)
                                    } else {
                                        listOf(36.sp, 32.sp, 28.sp, 24.sp, 20.sp, 16.sp, 12.sp)
                                    }
                                    // fillMaxSize makes the whole question area the tap target,
                                    // not only the glyphs. Up to three lines are allowed here.
                                    AutoSizeText(
                                        text = uiState.questionText,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null,
                                            ) {
                                                onClickQuestionText()
                                            },
                                        fontSizes = fontSizes,
                                        fontFamily = Font(AppFonts.question).toFontFamily(),
                                        textAlign = TextAlign.Center,
                                        maxLines = 3,
                                        minLines = 1,
                                    )
                                } else {
                                    // When the question text is hidden, the animation gets the
                                    // same tap callback, so a tap there still reaches
                                    // onClickQuestionText.
                                    ListeningModeLottieImage(onClickQuestionText)
                                }
                                // The question image is drawn in the same Box after the text or
                                // the listening animation, so it overlays their centre rather than
                                // replacing them; a null resource id draws nothing.
                                uiState.resultImageResId?.let {
                                    // A fixed 240dp box with FillWidth scales the image to 240dp
                                    // wide whatever its intrinsic size is.
                                    Image(
                                        painter = painterResource(it),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(240.dp)
                                            .align(Alignment.Center),
                                        contentScale = ContentScale.FillWidth,
                                    )
                                }
                            }
                        }
                    }

                    // Fixed 55dp row. Children of a Box are drawn in order, so later ones sit on
                    // top of earlier ones where they overlap.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp),
                    ) {
                        // Disabled whenever buttonEnabled is false, the same flag that gates the
                        // bookmark icon in this layout.
                        IconButton(
                            onClick = { onClickSkip() },
                            modifier = Modifier.align(Alignment.CenterStart),
                            enabled = uiState.buttonEnabled,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_skip),
                                contentDescription = null,
                            )
                        }
                        // Drawn after the skip button and offset 30dp from the start, so it
                        // overlaps the top of the skip icon area.
                        if (uiState.isVisibleLiteBadge) {
                            Image(
                                painter = painterResource(R.drawable.img_badge_start),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(start = 30.dp),
                            )
                        }
                        // Shown only when both isActionsHidden and isBookmarkHidden are false. The
                        // callback receives the new desired value, not the current one; for
                        // example, tapping while isBookmarked is true calls
                        // onClickBookmark(false). In this layout the premium badge is nested
                        // inside this check, so it is hidden whenever the bookmark is hidden.
                        if (!uiState.isActionsHidden && !uiState.isBookmarkHidden) {
                            BookmarkIcon(
                                bookmarked = uiState.isBookmarked,
                                onClick = { onClickBookmark(!uiState.isBookmarked) },
                                modifier = Modifier.align(Alignment.CenterEnd),
                                enabled = uiState.buttonEnabled,
                            )
                            if (uiState.isVisiblePremiumBadge) {
                                Image(
                                    painter = painterResource(R.drawable.img_badge_end),
                                    contentDescription = null,
                                    modifier = Modifier.align(Alignment.TopEnd),
                                )
                            }
                        }
                        // Drawn last in the row, so it sits centred on top of the skip button, the
                        // badges and the bookmark wherever they overlap.
                        uiState.valuationImageResId?.let {
                            Image(
                                painter = painterResource(it),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.Center),
                            )
                        }
                    }

                    // The box takes its size from the button column. This lets matchParentSize
                    // give the red sheet exactly the buttons' bounds without changing that size.
                    BoxWithConstraints {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                        ) {
                            // The index is the position in learningButtonsUiData, passed with the
                            // button's own text; tapping the third button calls onClickAnswer(2,
                            // its text).
                            uiState.learningButtonsUiData.mapIndexed { index, data ->
                                LearningButton(
                                    uiState = data,
                                    enabled = isSmallScreen,
                                    onClick = {
                                        onClickAnswer(index, data.text)
                                    },
                                )
                            }
                        }

                        // 赤シートで選択肢を隠す
                        if (uiState.isVisibleRedSheet) {
                            // Drawn after the column, so it covers all the answer buttons and
                            // takes their taps. A tap runs onClickRedSheet with no ripple, and the
                            // sheet stays until uiState clears isVisibleRedSheet.
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .background(RedSheet, RoundedCornerShape(28.dp))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) {
                                        onClickRedSheet()
                                    },
                            ) {
                                Text(
                                    text = stringResource(R.string.red_sheet_tap_to_show),
                                    modifier = Modifier.align(Alignment.Center),
                                    color = OnRedSheet,
                                    fontSize = 24.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Layout for screens 600dp high or less. It has the same tree as quizLayout with tighter values:
 * 8dp spacing between sections, a 12dp top gap, a 35dp action row, smaller font lists and at most
 * two question lines. It also draws the bookmark and the premium badge differently.
 */
@Composable
fun compactQuizLayout(
    modifier: Modifier = Modifier,
    uiState: FourChoicesUiState,
    progressUiState: FourChoicesProgressUiState,
    onClickClose: () -> Unit,
    onClickSetting: () -> Unit,
    onClickAnswer: (Int, String) -> Unit,
    onClickQuestionText: () -> Unit,
    onClickSkip: () -> Unit,
    onClickBookmark: (Boolean) -> Unit,
    onClickRedSheet: () -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
    ) {
        // Same inclusive 360dp width threshold as in quizLayout.
        val isSmallScreen = maxWidth <= 360.dp
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background),
        ) {
            // The header gets the same arguments as in the full layout, so it is identical on both
            // layouts.
            ToeicScoreHeader(progressUiState.progress, !uiState.isActionsHidden, onClickClose, onClickSetting)

            // Same loading behaviour as quizLayout: a centred spinner fills the height under the
            // header.
            if (uiState.isVisibleLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.wrapContentSize(),
                        color = AppTheme.colors.primary,
                    )
                }
            } else {
                // Example: a 360dp-wide screen gets 10dp of bottom padding and a wider one gets
                // 16dp, half the full-layout values.
                val bottomPadding = if (isSmallScreen) 10.dp else 16.dp
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 32.dp, bottom = bottomPadding),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // 12dp here plus the 26dp pill or spacer plus 8dp below puts the
                            // progress text 46dp from the top of the question area in both cases.
                            Spacer(modifier = Modifier.size(12.dp))
                            // As in the full layout, the spacer keeps the height the same whether
                            // the streak pill is present or not.
                            if (uiState.continuousCorrectText.isNotEmpty()) {
                                Text(
                                    text = uiState.continuousCorrectText,
                                    modifier = Modifier
                                        .height(26.dp)
                                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp))
                                        .padding(horizontal = 24.dp)
                                        .padding(vertical = 4.dp),
                                    color = AppTheme.colors.subText,
                                    fontSize = 12.sp,
                                )
                            } else {
                                Spacer(
                                    modifier = Modifier.height(
                                        26.dp,
                                    ),
                                )
                            }
                            Spacer(modifier = Modifier.size(8.dp))
                            Text(
                                text = uiState.progressText,
                                color = AppTheme.colors.text,
                                fontSize = 16.sp,
                            )
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                            ) {
                                // The candidate sizes are one step smaller than in quizLayout:
                                // 28sp at the default font scale and 20sp when fontScale exceeds
                                // 1.
                                if (uiState.isVisibleQuestionText) {
                                    // 文字サイズの設定が大きい場合は小さめのサイズから選ぶ
                                    val fontSizes = if (LocalDensity.current.fontScale > 1f) {
                                        listOf(20.sp, 16.sp, 12.sp)
                                    } else {
                                        listOf(28.sp, 24.sp, 20.sp, 16.sp, 12.sp)
                                    }
                                    // Limited to two lines, one fewer than quizLayout, because
                                    // less height is available.
                                    AutoSizeText(
                                        text = uiState.questionText,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null,
                                            ) {
                                                onClickQuestionText()
                                            },
                                        fontSizes = fontSizes,
                                        fontFamily = Font(AppFonts.question).toFontFamily(),
                                        textAlign = TextAlign.Center,
                                        maxLines = 2,
                                        minLines = 1,
                                    )
                                } else {
                                    ListeningModeLottieImage(onClickQuestionText)
                                }
                                uiState.resultImageResId?.let {
                                    Image(
                                        painter = painterResource(it),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(240.dp)
                                            .align(Alignment.Center),
                                        contentScale = ContentScale.FillWidth,
                                    )
                                }
                            }
                        }
                    }

                    // 35dp instead of 55dp, so the icons and badges have less vertical room than
                    // in the full layout.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(35.dp),
                    ) {
                        IconButton(
                            onClick = { onClickSkip() },
                            modifier = Modifier.align(Alignment.CenterStart),
                            enabled = uiState.buttonEnabled,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_skip),
                                contentDescription = null,
                            )
                        }
                        if (uiState.isVisibleLiteBadge) {
                            Image(
                                painter = painterResource(R.drawable.img_badge_start),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(start = 30.dp),
                            )
                        }
                        // Drawn before the bookmark in this layout, so the bookmark button sits
                        // above the valuation image where the two overlap.
                        uiState.valuationImageResId?.let {
                            Image(
                                painter = painterResource(it),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.Center),
                            )
                        }
                        // A plain IconButton that picks ic_bookmarked or ic_bookmark from
                        // isBookmarked and sends the toggled value. No enabled argument is passed,
                        // so it keeps IconButton's default.
                        if (!uiState.isActionsHidden && !uiState.isBookmarkHidden) {
                            IconButton(
                                onClick = { onClickBookmark(!uiState.isBookmarked) },
                                modifier = Modifier.align(Alignment.CenterEnd),
                            ) {
                                Image(
                                    painter = painterResource(
                                        if (uiState.isBookmarked) R.drawable.ic_bookmarked else R.drawable.ic_bookmark,
                                    ),
                                    contentDescription = null,
                                )
                            }
                        }
                        // Outside the bookmark check here, so the premium badge depends only on
                        // isVisiblePremiumBadge, unlike in quizLayout.
                        if (uiState.isVisiblePremiumBadge) {
                            Image(
                                painter = painterResource(R.drawable.img_badge_end),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.TopEnd),
                            )
                        }
                    }

                    BoxWithConstraints {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // As in quizLayout, the callback gets the list index and the button
                            // text.
                            uiState.learningButtonsUiData.mapIndexed { index, data ->
                                LearningButton(
                                    uiState = data,
                                    enabled = isSmallScreen,
                                    onClick = {
                                        onClickAnswer(index, data.text)
                                    },
                                )
                            }
                        }

                        // 赤シートで選択肢を隠す
                        if (uiState.isVisibleRedSheet) {
                            // Covers exactly the button column through matchParentSize and takes
                            // its taps until uiState clears isVisibleRedSheet.
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .background(RedSheet, RoundedCornerShape(28.dp))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) {
                                        onClickRedSheet()
                                    },
                            ) {
                                Text(
                                    text = stringResource(R.string.red_sheet_tap_to_show),
                                    modifier = Modifier.align(Alignment.Center),
                                    color = OnRedSheet,
                                    fontSize = 24.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
