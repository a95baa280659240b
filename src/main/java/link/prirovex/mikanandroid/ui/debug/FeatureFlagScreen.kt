/*
 * Renders a rounded card that lists feature flags, each with its own switch for forcing that flag
 * on or off. A button in the header flips a remembered visibility state, and that one state drives
 * both the arrow's rotation and the animated showing or hiding of the list. The list keeps no flag
 * values of its own: each switch shows the Boolean it is given and reports the opposite value
 * through onCheckedFeatureFlags. The caller must therefore pass an updated featureFlags before a
 * switch moves.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.CheckedColor
import app.model.FeatureFlag.Item as FeatureFlag

@Composable
fun FeatureFlagList(
    featureFlags: List<Pair<FeatureFlag, Boolean>>,
    onCheckedFeatureFlags: (FeatureFlag, Boolean) -> Unit
) {
    // The list starts expanded; remember keeps this across recompositions but loses it when the
    // card leaves composition or the configuration changes.
    val visible = remember { mutableStateOf(true) }
    Surface(
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "任意のFeatureの強制化をできます",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                // Turns the toggle icon upside down while the list is expanded
                val rotation by animateFloatAsState(
                    targetValue = if (visible.value) 180f else 0f,
                    label = ""
                )
                // weight(1f) gives the button all the row width left after the title, so the icon
                // sits centred in that space; the rotation applies to the whole button.
                IconButton(
                    onClick = { visible.value = !visible.value },
                    modifier = Modifier
                        .weight(1f)
                        .rotate(rotation)
                ) {
                    // With the down-arrow icon, 180 degrees while expanded makes it point up, and
                    // 0 while collapsed makes it point down.
                    IconPlaceholderComposables.iconPlaceholderLambda()
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // While hidden, the rows and their switches leave composition once the exit animation
            // ends.
            AnimatedVisibility(visible = visible.value) {
                Column(modifier = Modifier.padding(start = 16.dp, bottom = 8.dp, end = 8.dp)) {
                    // Rows follow the order of the given list; an empty list shows only the
                    // padded, empty area.
                    featureFlags.forEach { (featureFlag, value) ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = featureFlag.name
                            )
                            // The callback ignores the new state the switch offers and sends
                            // value.not() instead, so a flag shown as true reports false. Because
                            // checked comes straight from value, the thumb stays put until the
                            // caller recomposes with the new pair.
                            Switch(
                                checked = value,
                                onCheckedChange = {
                                    onCheckedFeatureFlags.invoke(featureFlag, value.not())
                                },
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = CheckedColor(),
                                    checkedTrackColor = CheckedColor()
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
