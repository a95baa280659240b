/*
 * Renders a reminder settings screen. Each time in the first list of the pair becomes a row with a
 * switch. The switch is checked when a time with the same timeText is also in the second list. The
 * rows sit in a lazy column, followed by a footer entry and a spacer. A fixed bottom bar with a
 * confirm button overlays the lower edge of the list. The screen keeps no state of its own and
 * passes every tap and switch change out through its callbacks, so the caller must supply a new
 * reminderSettings for a switch to change.
 */
package app.reminder

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AccentTextColor
import link.prirovex.mikanandroid.compose.theme.BottomAreaBackgroundColor
import link.prirovex.mikanandroid.compose.theme.DividerColor
import link.prirovex.mikanandroid.compose.theme.ItemBackgroundColor
import link.prirovex.mikanandroid.compose.theme.SwitchThumbColor
import link.mikan.mikanandroid.ui.onboarding.RemindTime

/**
 * The opt-in is needed for animateItemPlacement, which animates a row to its new position when the
 * list order changes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReminderSettingsScreen(
    reminderSettings: Pair<List<RemindTime>, List<RemindTime>>,
    onToggle: (RemindTime, Boolean) -> Unit = { _, _ -> },
    onClickItem: () -> Unit = {},
    onTimeClick: (RemindTime) -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    // Each time is paired with whether it is also in the enabled list
    val reminders = reminderSettings.first.map { time ->
        val enabled = reminderSettings.second.any { it.timeText == time.timeText }
        // For example, first = [07:00, 21:00] and second = [21:00] give [(07:00, false), (21:00,
        // true)]. Matching compares only timeText, so the two lists need not share instances.
        time to enabled
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
        ) {
            // Lazy list keys must not repeat, so timeText must be unique within the first list.
            // The stable key also lets animateItemPlacement follow a row when the order changes.
            itemsIndexed(
                items = reminders,
                key = { _, item -> item.first.timeText },
            ) { index, (time, isEnabled) ->
                var itemModifier = Modifier.fillMaxWidth()
                // Only the first row gets rounded top corners. The footer supplies the rounded
                // bottom, so the rows and the footer read as one card.
                if (index == 0) {
                    itemModifier = itemModifier.clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                }

                Box(
                    modifier = itemModifier
                        .background(ItemBackgroundColor)
                        .animateItemPlacement(),
                ) {
                    ReminderItem(
                        remindTime = time,
                        isEnabled = isEnabled,
                        onClick = { onTimeClick(time) },
                        onCheckedChange = { onToggle(time, it) },
                    )
                }

                // A divider follows every row, including the last one, which separates it from the
                // footer.
                Divider(
                    color = DividerColor,
                    thickness = 0.5.dp,
                )
            }

            item {
                val itemModifier = Modifier.fillMaxWidth()
                // With no reminders, the footer stands alone and gets all four corners rounded.
                // Otherwise only its bottom corners are rounded.
                val clippedModifier = if (reminders.isEmpty()) {
                    itemModifier.clip(RoundedCornerShape(8.dp))
                } else {
                    itemModifier.clip(RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))
                }

                Box(
                    modifier = clippedModifier.background(ItemBackgroundColor),
                ) {
                    FooterItem(onClickItem = onClickItem)
                }
            }

            // This spacer is as tall as the 120 dp bottom bar, so the footer can scroll clear of
            // the bar instead of staying hidden under it.
            item {
                Spacer(
                    modifier = Modifier.height(120.dp)
                )
            }
        }

        // This box is declared after the LazyColumn in the same Box, so it draws on top of the
        // list and is pinned to the bottom centre.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(BottomAreaBackgroundColor)
                .clickable(enabled = false) { }
                .padding(top = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            PrirovexConvexButton(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                stringResource(R.string.reminder_confirm),
                onClick = onConfirm,
            )
        }
    }
}

@Composable
private fun FooterItem(
    onClickItem: () -> Unit,
) {
    // The click target and ripple span the full width, including the padding, so the whole footer
    // strip is tappable.
    Text(
        text = stringResource(R.string.reminder_footer_item),
        color = AccentTextColor,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClickItem,
            )
            .padding(
                horizontal = 16.dp,
                vertical = 24.dp,
            ),
    )
}

@Composable
private fun ReminderItem(
    remindTime: RemindTime,
    isEnabled: Boolean = false,
    onClick: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // A tap on the row calls onClick. The switch reports its own changes separately through
    // onCheckedChange.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick,
            )
            .padding(
                horizontal = 16.dp,
                vertical = 20.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text and the switch box each take weight 1f, so the time fills the left half of the
        // row.
        Text(
            text = remindTime.timeText,
            fontWeight = FontWeight.SemiBold,
            fontSize = 24.sp,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start,
        )

        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // The switch is driven only by isEnabled. Its position changes only after the caller
            // handles onToggle and recomposes the screen with updated settings.
            Switch(
                checked = isEnabled,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = SwitchThumbColor,
                ),
            )
        }
    }
}
