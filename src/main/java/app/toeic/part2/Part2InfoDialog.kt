/*
 * Shows a modal caution dialog about playing audio, with an image, a bold title, a message, a
 * tappable "don't show next time" row and a positive text button. showInfoDialog wraps the content
 * in a Dialog and a rounded Surface, then passes the caller's Boolean and callbacks down to
 * showDialogContent. Neither function holds any state. The checkbox image only mirrors the Boolean
 * it is given, so the caller must change that value in onClickDontShowNextTime for the box to
 * toggle.
 */
package app.toeic.part2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import link.prirovex.mikanandroid.compose.theme.PositiveTextColor
import link.prirovex.mikanandroid.compose.theme.PrimaryTextColor
import link.prirovex.mikanandroid.compose.theme.SecondaryTextColor

/**
 * The dialog stays on screen for as long as the caller keeps composing this function. None of the
 * three callbacks hides it by itself, so to close the dialog the caller must stop composing it,
 * for example in onDismissRequest or onClickPositive.
 */
@Composable
fun showInfoDialog(
    showDontShowNextTime: Boolean,
    onDismissRequest: () -> Unit,
    onClickDontShowNextTime: () -> Unit,
    onClickPositive: () -> Unit,
) {

    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        // wrapContentSize sizes the Surface to the Column inside it, and the 4dp rounded shape
        // gives the dialog its corners.
        Surface(
            modifier = Modifier.wrapContentSize(),
            shape = RoundedCornerShape(4.dp),
        ) {
            // The arguments are passed by position, so their order must match the parameter order
            // of showDialogContent.
            showDialogContent(showDontShowNextTime, onClickDontShowNextTime, onClickPositive)
        }
    }
}

/**
 * Lays the items out top to bottom, centred horizontally. It only reads showDontShowNextTime and
 * forwards taps, so what it draws is always the value the caller last supplied.
 */
@Composable
private fun showDialogContent(
    showDontShowNextTime: Boolean = false,
    onClickDontShowNextTime: () -> Unit,
    onClickPositive: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(
            modifier = Modifier.size(20.dp),
        )
        Image(
            painter = painterResource(res.ColorResources.audioCautionImage),
            contentDescription = null,
        )
        Text(
            text = stringResource(id = link.prirovex.mikanandroid.ResourceIds.playAudioCautionTitle),
            modifier = Modifier.padding(8.dp),
            color = PrimaryTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // The 24dp side padding keeps wrapped message lines away from the dialog edge, and the
        // 20sp lineHeight sets the spacing between those lines.
        Text(
            text = stringResource(id = link.prirovex.mikanandroid.ResourceIds.playAudioCautionMessage),
            modifier = Modifier.padding(horizontal = 24.dp),
            color = SecondaryTextColor,
            lineHeight = 20.sp,
        )
        Spacer(
            modifier = Modifier.size(12.dp),
        )
        // The whole row, box and label together, is one tap target, so a tap on either the image
        // or the text calls onClickDontShowNextTime.
        Row(
            modifier = Modifier.clickable(
                interactionSource = MutableInteractionSource(),
                indication = ripple(),
                onClick = onClickDontShowNextTime,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // true draws check_on and false draws check_off. The image changes only after the
            // caller flips the value and this content recomposes.
            Image(
                painter = painterResource(
                    if (showDontShowNextTime)
                        link.prirovex.mikanandroid.DrawableIds.check_on
                    else
                        link.prirovex.mikanandroid.DrawableIds.check_off
                ),
                contentDescription = null,
            )
            Spacer(
                modifier = Modifier.size(8.dp),
            )
            Text(
                text = stringResource(id = link.prirovex.mikanandroid.ResourceIds.dontShowNextTime),
                color = PrimaryTextColor,
                fontSize = 12.sp,
            )
        }
        Spacer(
            modifier = Modifier.size(20.dp),
        )
        // fillMaxWidth with CenterEnd pushes the single button against the right edge of the
        // dialog, 8dp in.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // clickable comes before padding, so the 20dp by 10dp padding falls inside the ripple
            // and tap area, which makes the button larger than its text.
            Text(
                text = stringResource(id = link.prirovex.mikanandroid.ResourceIds.positiveButton),
                modifier = Modifier
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = ripple(),
                        onClick = onClickPositive,
                    )
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                color = PositiveTextColor,
                fontSize = 14.sp,
            )
        }
    }
}
