/*
 * Draws a check circle followed by a bold label in a Row, coloured by checked, and forwards clicks
 * on the circle to onCheckedChange. No state is held here: the caller owns checked and must pass a
 * new value for the colour to change.
 */
package app.reading

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.check.CheckCircle
import common.CommonStringIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun PersonalizeSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean = true,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The lambda passes the checked value this composition received, and only the circle has a
        // click handler, so tapping the label does nothing.
        CheckCircle(
            size = 20.dp,
            color = if (checked) AppTheme.colors.checkedColor else AppTheme.colors.uncheckedColor,
            iconColor = AppTheme.colors.checkIconColor,
            onClick = {
                onCheckedChange(checked)
            },
        )
        Spacer(Modifier.size(4.dp))
        // weight(1f) gives the label the row width left after the 20dp circle and 4dp spacer, so a
        // long label wraps rather than pushing the circle aside.
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(CommonStringIds.switchLabel),
            color = AppTheme.colors.labelText,
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
            lineHeight = 16.sp,
        )
    }
}
