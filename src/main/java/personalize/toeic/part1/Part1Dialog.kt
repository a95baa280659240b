/*
 * Shows a modal dialog with a header image, a title, a message, a "don't show next time" checkbox
 * row and a single positive button. part1Dialog wraps the private content in a Dialog and a
 * rounded Surface and passes every value straight through. The checkbox holds no state of its own:
 * the caller owns checked and must flip it in onClickDontShowNextTime for the icon to change,
 * because a click only calls back. Dismissing by back press or an outside tap goes to
 * onDismissRequest, which is separate from onClickPositive, so callers decide whether the two
 * behave alike.
 */
package personalize.toeic.part1

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import resources.ColorResources as CommonDrawables
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.textColorAccent
import link.prirovex.mikanandroid.compose.theme.textColorPrimary
import link.prirovex.mikanandroid.compose.theme.textColorSecondary

/**
 * Lays the content out top to bottom, centered horizontally; checked defaults to false, so the
 * checkbox draws as off when it is omitted.
 */
@Composable
private fun dialogContent(checked: Boolean = false, onClickDontShowNextTime: () -> Unit, onClickPositive: () -> Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(20.dp))
        Image(painter = painterResource(CommonDrawables.dialogHeaderImage), contentDescription = null)

        Text(
                text = stringResource(ResourceIds.dialogTitle),
                modifier = Modifier.padding(8.dp),
                color = textColorPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
        )

        Text(
                text = stringResource(id = ResourceIds.dialogMessage),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = textColorSecondary(),
                lineHeight = 20.sp
        )

        Spacer(Modifier.height(12.dp))
        // The whole row is the click target, so tapping the label works like tapping the icon, and
        // the click only forwards to onClickDontShowNextTime.
        Row(
                modifier = Modifier.clickable(MutableInteractionSource(), ripple(), onClick = onClickDontShowNextTime),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is chosen from checked on each recomposition, so checked true draws
            // checkboxOn and false draws checkboxOff.
            Image(painter = painterResource(if (checked) DrawableIds.checkboxOn else DrawableIds.checkboxOff), contentDescription = null)
            Spacer(Modifier.height(8.dp))
            Text(text = stringResource(ResourceIds.dontShowNextTime), color = textColorPrimary(), fontSize = 12.sp)
        }

        Spacer(Modifier.height(20.dp))
        // The full-width Box centers the button text horizontally whatever width the dialog ends
        // up with.
        Box(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                contentAlignment = Alignment.Center
        ) {
            // Padding comes after clickable in the chain, so the padded area is also the touch and
            // ripple area.
            Text(
                    text = stringResource(id = ResourceIds.dialogPositive),
                    modifier = Modifier.clickable(MutableInteractionSource(), ripple(), onClick = onClickPositive)
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                    color = textColorAccent(),
                    fontSize = 14.sp
            )
        }
    }
}

@Composable
fun part1Dialog(checked: Boolean, onDismissRequest: () -> Unit, onClickDontShowNextTime: () -> Unit, onClickPositive: () -> Unit) {
    // With Compose's default dialog properties, onDismissRequest fires on a back press or a tap
    // outside the Surface.
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(4.dp)
        ) {
            dialogContent(checked, onClickDontShowNextTime, onClickPositive)
        }
    }
}
