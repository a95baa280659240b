/*
 * Renders a card-learning screen from a BrimeTecUiState: a header, a progress status, a stack of
 * swipeable word cards and a pair of answer buttons, all arranged in a ConstraintLayout, plus an
 * event dialog and an optional confirm dialog. The composable keeps only a little local state:
 * which answer button is held, and whether an answer was requested. Every user action goes out
 * through the caller's callbacks. Pressing one button hides the other, and finishing a swipe
 * clears both presses. While loading, the cards get an empty list, the status and buttons turn
 * invisible, and a white overlay with a spinner covers everything below the header.
 */
package link.prirovex.mikanandroid.ui.learn.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.wordcard.state.BrimeTecUiState
import cardui.CardLearnHeader
import cardui.CardLearnStatus
import cardui.LeftAnswerButton
import cardui.RightAnswerButton
import app.learn.card.SwipeableWordCards
import dialogui.ConfirmDialog
import eventui.EventDialog

/**
 * Most callbacks default to no-ops, but onClickBookmark has none, so every caller must supply it.
 * onSwipeLeft and onSwipeRight are passed unchanged to SwipeableWordCards.
 */
@Composable
fun BrimeTecScreen(
    modifier: Modifier = Modifier,
    uiState: BrimeTecUiState,
    onBackClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onCardClick: () -> Unit = {},
    onCardFlip: () -> Unit = {},
    onSoundClick: () -> Unit = {},
    onDetailClick: () -> Unit = {},
    onRightAnswer: () -> Unit = {},
    onLeftAnswer: () -> Unit = {},
    onCardSwiped: () -> Unit = {},
    onSwipeLeft: (Boolean, () -> Boolean) -> Unit = { _, _ -> },
    onSwipeRight: (Boolean, () -> Boolean) -> Unit = { _, _ -> },
    onCardRestored: () -> Unit = {},
    onDialogDismiss: () -> Unit = {},
    onDialogConfirm: () -> Unit = {},
    onAnswerButtonClick: () -> Unit = {},
    onTick: (Long) -> Unit = {},
    onClickBookmark: (Boolean) -> Unit,
    onEventConfirm: () -> Unit = {},
    onEventDismiss: () -> Unit = {},
) {
    var answerRequested by remember(uiState.isPaused) { mutableStateOf(false) }
    // Each flag is true while its button is held. Each flag drives the opposite button's visible
    // parameter.
    var rightButtonPressed by remember { mutableStateOf(false) }
    var leftButtonPressed by remember { mutableStateOf(false) }

    // 両方のボタンが押された状態になった場合は両方を解除する
    LaunchedEffect(leftButtonPressed, rightButtonPressed) {
        // This effect reruns whenever either flag changes. If both flags were true, both buttons
        // would have visible = false and vanish together. Clearing both flags brings both buttons
        // back.
        if (leftButtonPressed && rightButtonPressed) {
            rightButtonPressed = false
            leftButtonPressed = false
        }
    }

    // EventDialog is composed outside the layout on every recomposition. It gets the current
    // dialogEvent, and EventDialog decides whether anything is shown.
    EventDialog(uiState.dialogEvent, onEventConfirm, onEventDismiss)

    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The loading reference is constrained only while isLoading is true, because only then is
        // the overlay composed.
        val (header, status, cards, buttons, loading) = createRefs()

        // ヘッダー
        CardLearnHeader(
            modifier = Modifier.constrainAs(header) {
                // The header is pinned to the top. The status and the loading overlay both hang
                // from its bottom edge.
                top.linkTo(parent.top)
            },
            elapsedTime = uiState.elapsedTime,
            isPaused = uiState.isPaused,
            isSoundEnabled = uiState.isSoundEnabled,
            isLoading = uiState.isLoading,
            onBackClick = { onBackClick() },
            onNextClick = onNextClick,
            onMenuClick = onMenuClick,
            onTick = onTick,
        )

        CardLearnStatus(
            Modifier.constrainAs(status) {
                top.linkTo(header.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // Invisible, unlike Gone, keeps the status's space. Because of this, the cards'
                // top anchor, 16dp below the status, stays in the same place while loading.
                visibility = if (uiState.isLoading) Visibility.Invisible else Visibility.Visible
            },
            uiState.answeredCount,
            uiState.questionCount,
        )

        Row(
            modifier = Modifier.constrainAs(buttons) {
                visibility = if (uiState.isLoading) Visibility.Invisible else Visibility.Visible
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // The buttons sit 32dp above the bottom edge. The card area ends 40dp above their
                // top.
                bottom.linkTo(parent.bottom, margin = 32.dp)
            },
            horizontalArrangement = Arrangement.Center,
        ) {
            // Tapping marks left as pressed, which hides the right button, and then notifies the
            // caller. onCancel clears the press so the right button reappears. onAnswer is
            // forwarded as is.
            LeftAnswerButton(
                enabled = uiState.isAnswerEnabled,
                visible = !rightButtonPressed,
                onClick = {
                    leftButtonPressed = true
                    answerRequested = true
                    onAnswerButtonClick()
                },
                onCancel = { leftButtonPressed = false },
                onAnswer = onLeftAnswer,
            )
            Spacer(modifier = Modifier.width(40.dp))
            RightAnswerButton(
                enabled = uiState.isAnswerEnabled,
                visible = !leftButtonPressed,
                onClick = {
                    rightButtonPressed = true
                    answerRequested = true
                    onAnswerButtonClick()
                },
                onCancel = { rightButtonPressed = false },
                onAnswer = onRightAnswer,
            )
        }

        // カード本体
        SwipeableWordCards(
            Modifier.constrainAs(cards) {
                // Both dimensions stretch to fill what the constraints leave. That is the full
                // width minus 32dp on each side, and the height from 16dp below the status to 40dp
                // above the buttons.
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
                top.linkTo(status.bottom, margin = 16.dp)
                start.linkTo(parent.start, margin = 32.dp)
                end.linkTo(parent.end, margin = 32.dp)
                bottom.linkTo(buttons.top, margin = 40.dp)
            },
            if (uiState.isLoading) emptyList() else uiState.questions,
            uiState.cardMode,
            uiState.cardSide,
            uiState.title,
            uiState.isAnswerEnabled,
            uiState.selectedWordId,
            uiState.isSoundEnabled,
            onCardClick,
            onCardFlip,
            onSoundClick,
            onDetailClick,
            {
                // After a swipe completes, both press flags are reset, so both answer buttons are
                // visible again for the next card.
                onCardSwiped()
                rightButtonPressed = false
                leftButtonPressed = false
            },
            onSwipeLeft,
            onSwipeRight,
            {
                // A restored card first notifies the caller, then clears answerRequested.
                onCardRestored()
                answerRequested = false
            },
            onClickBookmark,
        )

        // 読み込み中のオーバーレイ
        if (uiState.isLoading) {
            // The overlay is declared after the cards, so it is drawn above them. Its white
            // background hides the area from the header's bottom to the parent's bottom.
            Box(
                modifier = Modifier
                    .background(Color.White)
                    .constrainAs(loading) {
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                        top.linkTo(header.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = AppTheme.colors.progressIndicator)
            }
        }
    }

    // ConfirmDialog exists only while isDialogShown is true. Confirm and dismiss go straight to
    // the caller, which must clear the flag to close it.
    if (uiState.isDialogShown) {
        ConfirmDialog(onDialogConfirm, onDialogDismiss)
    }
}
