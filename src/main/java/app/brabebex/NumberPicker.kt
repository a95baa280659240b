/*
 * Draws the question-count settings block: a bold section title, then a rounded card holding a
 * minus/plus stepper row and a labelled switch row split by a divider. The composable holds no
 * state of its own. The caller passes `value` and `checked` in and receives clicks through the
 * callbacks. The shown number and the switch change only when the caller updates those arguments
 * and recomposes. The title, spacer and card are emitted side by side, so the calling layout
 * decides how they stack.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun NumberPicker(
    modifier: Modifier = Modifier,
    value: Int = 10,
    checked: Boolean = false,
    onIncrease: () -> Unit = {},
    onDecrease: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
) {
    Text(
        text = stringResource(R.string.settings_word_card_question_count),
        color = AppTheme.colors.sectionTitle,
        modifier = Modifier.fillMaxWidth(),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
    Spacer(modifier = Modifier.height(8.dp))
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = AppTheme.colors.cardBackground, shape = RoundedCornerShape(8.dp)),
    ) {
        // SpaceBetween pushes the label to the left and the stepper to the right. The row pads
        // only its start; the gap at the right edge comes from the trailing Spacer inside the
        // stepper.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.settings_word_card_question_count_suffix),
                modifier = Modifier
                    .padding(
                        top = 16.dp,
                        bottom = 16.dp,
                    ),
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
            )
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(16.dp))
                // The count stays between 1 and 30.
                Image(
                    painter = painterResource(R.drawable.minus_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable {
                            // The lower bound is checked against `value` as it was at the last
                            // composition, before the callback runs. At 2 a click fires
                            // `onDecrease`, and once the caller recomposes with 1, further clicks
                            // do nothing. If a caller passes 0, minus stays inert while plus still
                            // fires.
                            if (1 < value) {
                                onDecrease()
                            }
                        },
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Shows `value` exactly as passed, without clamping, so a caller passing 40 sees
                // "40" here until minus brings it back into range.
                Text(
                    text = value.toString(),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = stringResource(R.string.settings_word_card_question_count_unit),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.width(16.dp))
                Image(
                    painter = painterResource(R.drawable.plus_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable {
                            // This is the upper counterpart of the minus check. At 29 a click
                            // calls `onIncrease`, while at 30 or above it is ignored. The callback
                            // itself does not limit how far the caller raises the value.
                            if (value < 30) {
                                onIncrease()
                            }
                        },
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
        }
        // The divider is inset 16dp from the start and runs to the card's right edge.
        Divider(
            modifier = Modifier.padding(start = 16.dp),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.question_score_judge_long),
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
            )
            // The switch is controlled by `checked`: a tap only reports the new state through
            // `onCheckedChange`, and the thumb moves only when the caller passes the updated value
            // back. Both the checked thumb and the track use the accent colour.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppTheme.colors.accent,
                    checkedTrackColor = AppTheme.colors.accent,
                ),
            )
        }
    }
}
