/*
 * Builds the bottom action bar of the master test result screen from a MasterTestResult state. A
 * failed test with a ticket shows the tickets left above a retry button. That button becomes a
 * two-line ticket button while tickets remain. Success and rank-up states show one full-width
 * button. Every button hands the same state object back through onClickNext, so the caller decides
 * what happens next.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.learning.result.MasterTestResult
import app.learning.result.MasterTestResult.MasterTestFailedWithTicket
import app.learning.result.MasterTestResult.MasterTestingSuccess
import app.learning.result.MasterTestResult.RankUpFailed
import app.learning.result.MasterTestResult.RankUpSuccess
import app.learning.result.MasterTestResult.RemainingTicketsHolder
import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton
import app.ui.button.TwoLineText
import link.prirovex.mikanandroid.R

@Composable
internal fun NextButtonBar(
    modifier: Modifier = Modifier,
    uiState: MasterTestResult,
    onClickNext: (MasterTestResult) -> Unit
) {
    // Children are spaced 12dp apart, and each branch places a single child here; a state matched
    // by neither branch leaves the Row empty.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        when (uiState) {
            is MasterTestFailedWithTicket -> {
                // This is a safe cast. If the failed state is not a RemainingTicketsHolder, or its
                // count is null, the count falls back to 0, which selects the plain button below.
                val remainingTickets = (uiState as? RemainingTicketsHolder)
                    ?.remainingTickets
                    ?: 0
                // The Column stacks the count text, a 12dp gap and the button, which the Row would
                // otherwise lay side by side.
                Column {
                    RemainingTicketCount(remainingTickets)
                    Spacer(modifier = Modifier.height(12.dp))
                    // Without tickets left only the plain button is shown
                    if (remainingTickets == 0) {
                        PrirovexConvexButton(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(uiState.messageRes),
                            buttonType = ButtonStyle.Week,
                            onClick = { onClickNext.invoke(uiState) }
                        )
                    } else {
                        // With tickets left, for example remainingTickets = 2, the button gains a
                        // blue ticket icon and a ticket subtext. It still passes the failed state
                        // to onClickNext.
                        TwoLineText(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(uiState.messageRes),
                            subText = stringResource(R.string.my_ticket_num),
                            iconRes = R.drawable.image_blue_ticket,
                            onClick = { onClickNext.invoke(uiState) }
                        )
                    }
                }
            }

            is MasterTestingSuccess, is RankUpFailed, is RankUpSuccess -> {
                // weight(1f) gives this button the Row's full width, since it is the only child.
                // It uses the default style, unlike the Week style of the failed branch.
                PrirovexConvexButton(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    text = stringResource(uiState.messageRes),
                    onClick = { onClickNext.invoke(uiState) }
                )
            }
        }
    }
}

// written from its caller, NextButtonBar: the master test's tickets left, above its retry button.
@Composable
internal fun RemainingTicketCount(remainingTickets: Int) =
    Text(stringResource(R.string.remaining_ticket_count, remainingTickets), Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
