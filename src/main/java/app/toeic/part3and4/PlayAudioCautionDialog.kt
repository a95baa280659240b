/*
 * Draws a modal caution dialog shown before audio playback, with an image, a title, a message, a
 * tappable "don't show next time" check row and a positive button at the end. The dialog keeps no
 * state of its own. The caller passes isDontShowNextTime and must change that value in
 * onClickDontShowNextTime before the check image will switch. Closing by back press or by tapping
 * outside goes through onDismissRequest, which is separate from the positive button.
 */
package app.toeic.part3and4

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.textColorAccent
import link.prirovex.mikanandroid.compose.theme.textColorPrimary
import link.prirovex.mikanandroid.compose.theme.textColorSecondary
import res.ColorResources

/**
 * The positive button does not call onDismissRequest, so the caller must also hide the dialog
 * inside onClickPositive.
 */
@Composable
fun PlayAudioCautionDialog(
    isDontShowNextTime: Boolean,
    onDismissRequest: () -> Unit,
    onClickDontShowNextTime: () -> Unit,
    onClickPositive: () -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) {
        // wrapContentSize lets the surface shrink to the column's measured size instead of filling
        // the dialog window.
        Surface(modifier = Modifier.wrapContentSize(), shape = RoundedCornerShape(4.dp)) {
            PlayAudioCautionContentImpl(isDontShowNextTime, onClickDontShowNextTime, onClickPositive)
        }
    }
}

@Composable
private fun PlayAudioCautionContentImpl(
    isDontShowNextTime: Boolean = false,
    onClickDontShowNextTime: () -> Unit,
    onClickPositive: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.size(20.dp))

        // A null contentDescription makes this image decorative, so accessibility services skip
        // it.
        Image(painter = painterResource(id = ColorResources.audioCautionImage), contentDescription = null)

        Text(
            stringResource(id = ResourceIds.playAudioCautionTitle),
            modifier = Modifier.padding(8.dp),
            color = textColorPrimary(),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )

        Text(
            stringResource(id = ResourceIds.playAudioCautionMessage),
            modifier = Modifier.padding(horizontal = 24.dp),
            color = textColorSecondary(),
            lineHeight = 20.sp
        )

        Spacer(Modifier.size(12.dp))

        // The whole row is clickable, so a tap on either the check image or the label fires
        // onClickDontShowNextTime. The remember call keeps the same interaction source across
        // recompositions.
        Row(
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClickDontShowNextTime
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(
                    id = if (isDontShowNextTime) {
                        DrawableIds.check_on
                    } else {
                        DrawableIds.check_off
                    }
                ),
                contentDescription = null
            )

            Spacer(modifier = Modifier.size(8.dp))

            Text(
                text = stringResource(id = ResourceIds.dontShowNextTime),
                color = textColorPrimary(),
                fontSize = 12.sp
            )
        }

        Spacer(Modifier.size(20.dp))

        // The full-width box with CenterEnd alignment pushes the button to the trailing edge of
        // the dialog.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            Text(
                stringResource(id = ResourceIds.positiveButton),
                modifier = Modifier
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = ripple(),
                        onClick = onClickPositive
                    )
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                color = textColorAccent(),
                fontSize = 14.sp
            )
        }
    }
}
