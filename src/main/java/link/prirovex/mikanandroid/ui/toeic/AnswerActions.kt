/*
 * Draws a white, full-width action bar with a thin divider across the top and a row of two buttons
 * that pass taps to the caller's callbacks. It keeps no state of its own. The caller's showNext
 * flag picks the primary button's label, but a tap on that button goes to onClickNext either way.
 * ConstraintLayout references let the two buttons split the row between them.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
internal fun AnswerActions(
    modifier: Modifier,
    onClickShowExplanation: () -> Unit,
    onClickNext: () -> Unit,
    showNext: Boolean,
) {
    Surface(modifier = modifier.fillMaxWidth(), color = Color.White) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // The refs are created up front because each button's constraints point at the other,
            // so both must exist before either constrainAs block runs.
            val (divider, explanationButton, nextButton) = createRefs()
            Divider(
                modifier = Modifier.constrainAs(divider) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // With fillToConstraints the divider stretches from parent start to parent end
                    // instead of wrapping its own size.
                    width = Dimension.fillToConstraints
                },
                color = Color(0x1F000000),
            )
            // The two buttons share the row, next on the left and explanation on the right
            TextButton(
                onClick = onClickShowExplanation,
                modifier = Modifier.constrainAs(explanationButton) {
                    top.linkTo(parent.top, 16.dp)
                    // The start and end links between the two buttons form a horizontal chain.
                    // Because both widths use fillToConstraints, the buttons share the free space
                    // equally: on a 360dp row each gets (360 - 16 - 16 - 4 - 4) / 2 = 160dp.
                    start.linkTo(nextButton.end, 4.dp)
                    end.linkTo(parent.end, 16.dp)
                    bottom.linkTo(parent.bottom, 16.dp)
                    width = Dimension.fillToConstraints
                },
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = AppTheme.colors.primary,
                ),
                border = BorderStroke(1.dp, AppTheme.colors.primary),
            ) {
                Text(text = stringResource(R.string.toeic_show_explanation))
            }
            Button(
                onClick = onClickNext,
                modifier = Modifier.constrainAs(nextButton) {
                    top.linkTo(parent.top, 16.dp)
                    start.linkTo(parent.start, 16.dp)
                    end.linkTo(explanationButton.start, 4.dp)
                    bottom.linkTo(parent.bottom, 16.dp)
                    width = Dimension.fillToConstraints
                },
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = AppTheme.colors.primary,
                    contentColor = Color.White,
                ),
            ) {
                // showNext only swaps the label's string resource and leaves the click handler and
                // styling unchanged.
                Text(
                    text = stringResource(if (showNext) R.string.toeic_next_label_on else R.string.toeic_next_label_off),
                )
            }
        }
    }
}
