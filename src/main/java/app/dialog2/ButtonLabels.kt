/*
 * Provides three composable label slots for buttons, each a RowScope extension lambda, so they fit
 * any content parameter of that shape, such as a Material Button's. All three draw one string
 * resource as bold 14sp text in ButtonLabelColor with 8dp horizontal padding. Only the resource id
 * differs, so a style change has to be made in each of them.
 */
package app.dialog2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.ButtonLabelColor

object ButtonLabels {
    /**
     * stringResource is read during composition, so the label follows the current configuration
     * each time it recomposes.
     */
    val firstButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.firstButtonText),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = ButtonLabelColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
    val secondButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.secondButtonText),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = ButtonLabelColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
    val thirdButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.thirdButtonText),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = ButtonLabelColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
