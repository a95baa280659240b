/*
 * Holds two caller-driven composables. One is a full-height scrolling screen that stacks a title,
 * subtitle, image, convex button and an optional clickable link. The other is an alert dialog
 * whose three callbacks cover the outside or back dismiss request and its two text buttons. All
 * text and click handlers come from the caller, with string resource defaults resolved during
 * composition. The only state kept is remembered interaction sources for the ripple on clickable
 * texts.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ui.button.PrirovexConvexButton
import androidx.compose.material.AlertDialog
import link.prirovex.mikanandroid.compose.theme.dialogConfirmColor
import link.prirovex.mikanandroid.compose.theme.dialogDismissColor
import link.prirovex.mikanandroid.compose.theme.dialogMessageColor
import link.prirovex.mikanandroid.compose.theme.dialogTitleColor
import res.StringIds

/**
 * Defaults call stringResource, which is allowed because the function is composable. The link is
 * hidden unless showLink is true.
 */
@Composable
fun drawItem(title:String = stringResource(id = R.string.titled_item_title),subtitle:String = stringResource(id = R.string.titled_item_subtitle),buttonText: String = stringResource(id = R.string.titled_item_button),onButtonClick: () -> Unit = {},showLink: Boolean = false,onLinkClick: () -> Unit = {}) {
    // Padding comes after verticalScroll, so the 80dp top and bottom padding sits inside the
    // scrolled content and scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 80.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = AppTheme.colors.text,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = subtitle,
            color = AppTheme.colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )

        // The fixed heights add up to 80+12+66+200+72+48+80 = 558dp before text and button
        // heights. Scrolling covers screens shorter than that.
        Spacer(modifier = Modifier.height(66.dp))

        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(id = R.drawable.titled_item_image),
            contentDescription = null,
            modifier = Modifier.height(200.dp)
        )

        Spacer(modifier = Modifier.height(72.dp))

        PrirovexConvexButton(
            text = buttonText,
            onClick = onButtonClick
        )

        // This gap stays even when the link is hidden, leaving 48dp plus the 80dp bottom padding
        // under the button.
        Spacer(modifier = Modifier.height(48.dp))

        if(showLink) {
            // Padding comes after clickable, so the 16dp around the text is part of the touch and
            // ripple area. The remembered interaction source keeps ripple state across
            // recompositions.
            Text(
                text = stringResource(id = R.string.titled_item_link),
                color = AppTheme.colors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onLinkClick
                    )
                    .padding(16.dp)
            )
        }
    }
}

// Alert dialog with a title, an optional message and confirm / dismiss text buttons.
@Composable
fun TitledItem(
    title: String,
    subtitle: String = "",
    first: String = stringResource(StringIds.confirmLabel),
    second: String = stringResource(StringIds.dismissLabel),
    onTitleClick: () -> Unit = {},
    onSubtitleClick: () -> Unit = {},
    onThirdIconClick: () -> Unit = {},
) {
    // onTitleClick runs on an outside tap or back press. The dialog stays on screen until the
    // caller stops composing TitledItem.
    AlertDialog(
        onDismissRequest = onTitleClick,
        confirmButton = {
            Column {
                // The confirm text calls onSubtitleClick. Its 20dp by 10dp padding sits inside the
                // clickable area and enlarges the tap target.
                Text(
                    text = first,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = onSubtitleClick,
                        )
                        .padding(
                            horizontal = 20.dp,
                            vertical = 10.dp,
                        ),
                    color = dialogConfirmColor(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                )
                // This spacer adds an 8dp gap under the button inside its Column, and the dismiss
                // button repeats it.
                Spacer(Modifier.height(8.dp))
            }
        },
        dismissButton = {
            Column {
                // This calls onThirdIconClick, separate from onTitleClick, so a button press and
                // an outside dismiss reach the caller as different events.
                Text(
                    text = second,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = onThirdIconClick,
                        )
                        .padding(
                            horizontal = 20.dp,
                            vertical = 10.dp,
                        ),
                    color = dialogDismissColor(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(8.dp))
            }
        },
        title = {
            Text(
                text = title,
                color = dialogTitleColor(),
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
            )
        },
        text = {
            if (subtitle.isNotEmpty()) {
                // This is drawn only when subtitle is not empty, so the default subtitle leaves
                // the dialog with a title and buttons only.
                Text(
                    text = subtitle,
                    color = dialogMessageColor(),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp,
                )
            }
        },
    )
}
