/*
 * Shows a titled, described list of MediaSliderUiState values and marks the one equal to
 * `selected` as checked. It keeps no state of its own. Tapping a row or its icon only passes that
 * item to onSelect, so the check mark moves only when the caller passes a new `selected` back in.
 * With the default empty list, only the headings and the current-value line appear.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import model.MediaSliderUiState

/**
 * Composable function to display a list of MediaSliderUiState as selectable options.
 *
 * @param selected The currently selected state.
 * @param items The list of available states.
 * @param onSelect Callback for when an item is selected.
 */
@Suppress("FunctionNaming")
@Composable
fun EnumChoiceList(
    selected: MediaSliderUiState = MediaSliderUiState.free,
    items: List<MediaSliderUiState> = emptyList(),
    onSelect: (MediaSliderUiState) -> Unit = { }
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = stringResource(id = ResourceIds.enumChoiceTitle),
            color = AppFonts.getLocalTheme().primaryText(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Companion.a(),
        )

        Spacer(modifier = Modifier.size(4.dp))

        Text(
            text = stringResource(id = ResourceIds.enumChoiceDescription),
            color = AppFonts.getLocalTheme().secondaryText(),
            fontSize = 12.sp,
        )

        Spacer(modifier = Modifier.size(8.dp))

        Column(
            modifier = Modifier
                .padding(8.dp)
        ) {
            // The current value comes from `selected` itself, so it is shown even when `selected`
            // is not one of `items`.
            Text(
                text = stringResource(id = ResourceIds.enumChoiceCurrent, selected.name.uppercase()),
                color = AppFonts.getLocalTheme().primaryText(),
            )

            // Matching uses `==`, so if `items` holds duplicates, every copy equal to `selected`
            // is drawn as checked.
            items.forEach { item ->
                val isSelected = selected == item
                // Because `selectable` comes before `padding` in the chain, the 8dp padding lies
                // inside the clickable area. The whole padded row is the touch target, not just
                // the text.
                Row(
                    modifier = Modifier
                        .selectable(
                            selected = isSelected,
                            role = Role.Companion.e(),
                            onClick = { onSelect(item) }
                        )
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The button's new checked value is ignored and the item is always passed to
                    // onSelect. Tapping an already checked item reselects it rather than clearing
                    // it.
                    IconToggleButton(
                        checked = isSelected,
                        onCheckedChange = { onSelect(item) },
                        modifier = Modifier.size(24.dp),
                    ) {
                        Icon(
                            painter = painterResource(id = DrawableIds.selectionIcon),
                            contentDescription = null,
                            tint = when (isSelected) {
                                // Only the tint shows selection; the same drawable is used in both
                                // states.
                                true -> AppFonts.getLocalTheme().selectedIcon()
                                else -> AppFonts.getLocalTheme().unselectedIcon()
                            })
                    }

                    // The label fills the row width left over after the 24dp icon button.
                    Text(
                        text = item.name.uppercase(),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppFonts.getLocalTheme().primaryText(),
                    )
                }
            }
        }
    }
}
