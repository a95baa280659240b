/*
 * Draws a white, full-width bottom bar with a thin divider along its top and one row of two
 * buttons: a filled "next" button on the left and an outlined "wrong" button on the right. A
 * ConstraintLayout places all three, and the two buttons are constrained to each other so that
 * they share the row. The caller supplies both click handlers and the enabled flag, and the bar
 * keeps no state of its own.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AccentBorderColor
import link.mikan.mikanandroid.compose.theme.AccentColor
import link.prirovex.mikanandroid.compose.theme.DisabledBorderColor
import link.prirovex.mikanandroid.compose.theme.DisabledTextColor

/**
 * isWrongButtonEnabled sets the outlined button's colours and decides whether its clicks reach
 * onClickWrong, while onClickNext is passed straight to the filled button.
 */
@Composable
fun ToeicBottomBar(modifier: Modifier, isWrongButtonEnabled: Boolean, onClickWrong: () -> Unit, onClickNext: () -> Unit) = Surface(
    modifier = modifier.fillMaxWidth(),
    color = Color.White
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Each reference is bound by one constrainAs below, and the two buttons refer to each
        // other's reference.
        val (divider, wrong, next) = createRefs()

        Divider(
            modifier = Modifier
                .constrainAs(divider) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // With fillToConstraints the divider stretches between the parent's start and
                    // end, so it spans the whole bar.
                    width = Dimension.fillToConstraints
                },
            color = Color(0x1F000000)
        )

        // The wrong button stays visible but only reacts while it is enabled
        OutlinedButton(
            onClick = { if (isWrongButtonEnabled) onClickWrong() },
            modifier = Modifier
                .constrainAs(wrong) {
                    top.linkTo(parent.top, margin = 16.dp)
                    // This start links to next.end, and next's end links back to this start, which
                    // forms a horizontal chain. With both widths set to fillToConstraints, the two
                    // buttons share the width left after the 16dp outer margins and an 8dp gap
                    // between them.
                    start.linkTo(next.end, margin = 4.dp)
                    end.linkTo(parent.end, margin = 16.dp)
                    bottom.linkTo(parent.bottom, margin = 16.dp)
                    width = Dimension.fillToConstraints
                },
            border = BorderStroke(1.dp, if (isWrongButtonEnabled) AccentBorderColor else DisabledBorderColor),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = if (isWrongButtonEnabled) AccentColor else DisabledTextColor
            )
        ) {
            Text(text = stringResource(id = R.string.toeic_button_wrong))
        }

        Button(
            onClick = onClickNext,
            modifier = Modifier
                .constrainAs(next) {
                    top.linkTo(parent.top, margin = 16.dp)
                    start.linkTo(parent.start, margin = 16.dp)
                    end.linkTo(wrong.start, margin = 4.dp)
                    bottom.linkTo(parent.bottom, margin = 16.dp)
                    width = Dimension.fillToConstraints
                },
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = AccentColor,
                contentColor = Color.White
            )
        ) {
            Text(text = stringResource(id = R.string.toeic_button_next))
        }
    }
}
