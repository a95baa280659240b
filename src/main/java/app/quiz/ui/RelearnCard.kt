/*
 * Builds the header for one group of question results: a title, a round count badge, an optional
 * retest button and a divider below. The group's answer status supplies the title string, the
 * badge colors and whether the button appears, so one composable serves every status. Button
 * clicks go to the caller's callback.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.learning.result.QuestionResultWordListHeaderItemUiState
import app.ui.button.TextButton
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.IconResources2

/**
 * uiState.count feeds both the badge text and the retest button label, so the two always show the
 * same number.
 */
@Composable
internal fun relearnCard(
    uiState: QuestionResultWordListHeaderItemUiState,
    onClickRelearnTest: () -> Unit
) {
    // The Box fills the width with the theme background and centers the column. On wide screens
    // the content is capped at ReviewDefaults.cardMaxWidth, with background showing on both sides.
    Box(
        modifier = Modifier.fillMaxWidth().background(AppFonts.localTheme.background),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.widthIn(max = ReviewDefaults.cardMaxWidth)
        ) {
            // SpaceBetween pushes the title group to the start and the retest button to the end.
            Row(
                modifier = Modifier.fillMaxWidth().padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(uiState.answerStatus.title),
                        modifier = Modifier.padding(end = 4.dp),
                        color = AppFonts.localTheme.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 24.sp
                    )

                    // sizeIn sets only minimums. A short count stays a 24 dp circle, while wider
                    // text plus the 7 dp side padding stretches the CircleShape into a pill.
                    Box(
                        modifier = Modifier
                            .sizeIn(minWidth = 24.dp, minHeight = 24.dp)
                            .background(uiState.answerStatus.badgeBackgroundColor, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            modifier = Modifier.wrapContentSize().padding(horizontal = 7.dp),
                            text = stringResource(IconResources2.allCorrectCount, uiState.count),
                            color = uiState.answerStatus.badgeTextColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                            style = ReviewDefaults.textStyle,
                        )
                    }
                }

                // When hasTestButton is false, no button is composed and the row holds only the
                // title and badge.
                if (uiState.answerStatus.hasTestButton) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TextButton(
                            text = stringResource(IconResources2.reTestQuestionButton, uiState.count),
                            onClick = onClickRelearnTest
                        )
                    }
                }
            }
            // The divider sits inside the width-capped column, so it spans the card width, not the
            // full screen.
            Divider(
                color = AppFonts.localTheme.divider,
                thickness = 1.dp
            )
        }
    }
}
