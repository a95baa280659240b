/*
 * Holds one composable lambda for a row scope that shows the button label string resource as white
 * 16sp text sized to its content, so it can be passed as a button's content.
 */
package ui.toeic.part7

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds

object ComposableSingletons {
    val lambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.buttonLabel),
            modifier = Modifier.wrapContentWidth(),
            color = Color.White,
            fontSize = 16.sp,
        )
    }
}
