/*
 * Shows a modal dialog with a header image, a bold title, a message, a tappable "don't show next
 * time" row with a checkbox image, and a right-aligned positive action. The dialog keeps no state
 * of its own. `checked` comes from the caller, and taps on the row or on the action only invoke
 * the callbacks, so the caller must flip `checked` for the checkbox image to change. Back presses
 * and outside taps go to `onDismissRequest`, while the positive action goes to `onClickPositive`,
 * so the caller closes the dialog in both paths.
 */
package toeic.part1.ui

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
import androidx.compose.foundation.shape.RoundedCornerShape
import resources.ColorResources
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.ActionTextColor
import link.prirovex.mikanandroid.compose.theme.PrimaryTextColor
import link.prirovex.mikanandroid.compose.theme.SecondaryTextColor

/**
 * Lays out the dialog body top to bottom. `checked` defaults to false, but the only call here
 * passes it explicitly.
 */
@Composable
private fun DialogContent(
    checked: Boolean = false,
    onClickDontShowNextTime: () -> Unit,
    onClickPositive: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.size(20.dp))
        Image(painter = painterResource(ColorResources.dialogHeaderImage), contentDescription = null)
        Text(
            text = stringResource(ResourceIds.dialogTitle),
            modifier = Modifier.padding(8.dp),
            color = PrimaryTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(ResourceIds.dialogMessage),
            modifier = Modifier
                .padding(horizontal = 24.dp),
            color = SecondaryTextColor,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.size(12.dp))
        // The whole row, image and label together, is one click target, so tapping the text also
        // fires `onClickDontShowNextTime`.
        Row(
            modifier = Modifier.clickable(
                interactionSource = MutableInteractionSource(),
                indication = ripple(),
                onClick = onClickDontShowNextTime
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // `checked` true picks `checkboxOn` and false picks `checkboxOff`; the image is
            // redrawn only when the caller recomposes with a new value.
            Image(
                painter = painterResource(
                    if (checked) DrawableIds.checkboxOn
                    else DrawableIds.checkboxOff
                ), contentDescription = null
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = stringResource(ResourceIds.dontShowNextTime),
                color = PrimaryTextColor,
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.size(20.dp))
        // `fillMaxWidth` combined with `CenterEnd` pushes the positive action to the right edge of
        // the dialog.
        Box(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            // `clickable` is applied before `padding`, so the ripple and touch area include the 20
            // dp by 10 dp padding around the text, not just the glyphs.
            Text(
                text = stringResource(ResourceIds.dialogPositive),
                modifier = Modifier
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = ripple(),
                        onClick = onClickPositive
                    )
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                color = ActionTextColor,
                fontSize = 14.sp
            )
        }
    }
}

@Composable
fun DontShowAgainDialog(
    checked: Boolean,
    onDismissRequest: () -> Unit, // ダイアログが閉じられたときに実行される処理📕
    onClickDontShowNextTime: () -> Unit, // 次回表示しないを押されたときに実行される処理👽
    onClickPositive: () -> Unit
) {
    // `onDismissRequest` fires on back press or a tap outside the dialog; tapping the positive
    // action does not trigger it.
    Dialog(onDismissRequest = onDismissRequest) {
        // `wrapContentSize` lets the surface size itself to `DialogContent`, with 4 dp rounded
        // corners.
        Surface(
            modifier = Modifier.wrapContentSize(),
            shape = RoundedCornerShape(4.dp)
        ) {
            DialogContent(checked, onClickDontShowNextTime, onClickPositive)
        }
    }
}
